/*
 * Stand-in for the support library's Fragment, kept out (see NotificationCompat): Glide's jar
 * names it in its overloads of Glide.with. The app has no support fragments.
 */
package android.support.v4.app;

/**
 * Empty: none of the support Fragment's lifecycle, views or arguments.
 */
public class Fragment {
}
