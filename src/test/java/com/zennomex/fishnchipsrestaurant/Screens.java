package com.zennomex.fishnchipsrestaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;

/** Opens screens and types into them as a user would. */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Types into a field, which then has the focus the screens' submit buttons expect. */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        shadowOf(a).setCurrentFocus(field);
    }
}
