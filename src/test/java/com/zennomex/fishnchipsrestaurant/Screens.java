package com.zennomex.fishnchipsrestaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;

/** Opens screens and types into them as a user would. */
final class Screens {

    private Screens() {
    }

    /**
     * Runs the screen through setup, so create, start and resume have happened when it is
     * returned.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a drop-down and picks the item at the position from the list it shows. */
    static void pick(Activity a, int id, int position) {
        a.findViewById(id).performClick();
        View list = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content may wrap its list in layouts; this follows first children down, and
        // fails with a cast error if it meets a leaf that is not a ListView.
        while (!(list instanceof ListView))
            list = ((ViewGroup) list).getChildAt(0);
        ((ListView) list).performItemClick(null, position, position);
    }

    /** Types into a field, which then has the focus the screens' submit buttons expect. */
    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.setText(text);
        shadowOf(a).setCurrentFocus(field);
    }
}
