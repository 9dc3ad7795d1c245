package com.zennomex.fishnchipsrestaurant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennomex.fishnchipsrestaurant.background.services.SyncAllCountries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: starts the API stand-in, launches
 * SplashActivity and prints what the screen it reaches shows. With -Dpostcode=... it then enters
 * that postcode, taps Delivery, prints the categories screen, and starts the app again.
 * Run: mvn -q test -Dtest=StartApp [-Dpostcode="WS3 1AB"]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches SplashActivity and returns the screen it opens, once that screen has settled. */
    public static Activity launch() throws Exception {
        ApiStandIn.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Pending work runs until the splash finishes; by then it has queued the screen it opens.
        ApiStandIn.idleUntil(splash::isFinishing);
        // Android runs the country sync that the start asks for
        Robolectric.buildService(SyncAllCountries.class, shadowOf(splash).getNextStartedService()).create();
        // Robolectric only records started activities, so the next screen is built here from the
        // splash's intent.
        return open(shadowOf(splash).getNextStartedActivity());
    }

    static Activity open(Intent intent) throws Exception {
        // The screen class comes from the intent's component, so the intent must name an explicit
        // activity, or getComponent returns null.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // the categories screen loads its menu from the API; wait until it is shown
        if (activity instanceof CategoriesActivity)
            ApiStandIn.idleUntil(() -> activity.findViewById(zennomex.fishnchipsrestaurant.R.id.gv_categories)
                    .getVisibility() == View.VISIBLE && ((ListView) activity.findViewById(
                    zennomex.fishnchipsrestaurant.R.id.gv_categories)).getAdapter() != null);
        return activity;
    }

    /**
     * Prints the screen's class name, then every visible field and non-empty text of its window.
     */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // EditText is tested before TextView because it is one; a field prints its text and hint
        // even when both are empty.
        if (v instanceof EditText)
            System.out.println("[" + ((EditText) v).getText() + " | " + ((EditText) v).getHint() + "]");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(((TextView) v).getText());
        if (v instanceof ListView) {
            // every row, also those below the fold
            ListAdapter rows = ((ListView) v).getAdapter();
            // The adapter is null before a list is filled; each row is built fresh with no view to
            // reuse.
            for (int i = 0; rows != null && i < rows.getCount(); i++)
                print(rows.getView(i, null, (ListView) v));
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        print(screen);
        String postcode = System.getProperty("postcode");
        // Only the postcode screen takes a postcode; any other first screen is just printed.
        if (postcode != null && screen instanceof PostalCodeActivity) {
            EditText code = screen.findViewById(zennomex.fishnchipsrestaurant.R.id.et_postal_code_code);
            code.setText(postcode);
            shadowOf(screen).setCurrentFocus(code);
            screen.findViewById(zennomex.fishnchipsrestaurant.R.id.btn_postal_code_delivery).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Nothing queued means the Delivery tap opened no screen.
            if (next == null) {
                System.out.println("(postcode refused)");
                return;
            }
            print(open(next));
            System.out.println("-- started again");
            // The second start runs with what the first stored, to show the screen a returning
            // user reaches.
            print(launch());
        }
    }
}
