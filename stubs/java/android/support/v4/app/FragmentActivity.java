/*
 * Stand-in for the support library's FragmentActivity, kept out (see NotificationCompat): Glide's
 * jar names it in its overloads of Glide.with and checks for it. The app's screens are plain
 * activities.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Plain Activity: no getSupportFragmentManager or other support-fragment handling.
 */
public class FragmentActivity extends Activity {
}
