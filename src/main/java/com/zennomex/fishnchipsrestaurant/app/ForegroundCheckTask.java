package com.zennomex.fishnchipsrestaurant.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Checks whether this app's main process is currently in the foreground.
 */
public class ForegroundCheckTask {

    public static boolean isAppOnForeground(Context context) {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // May return null; that case reports not in foreground.
        List<ActivityManager.RunningAppProcessInfo> activityManagerProcseeList = activityManager.getRunningAppProcesses();

        if (activityManagerProcseeList != null) {

            String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo runningAppProcesseInfo : activityManagerProcseeList) {

                // Matches only the process named like the package, so other processes of the app
                // are not considered.
                if (runningAppProcesseInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && runningAppProcesseInfo.processName.equals(packageName)) {

                    isInForeground = true;

                    break;
                }
            }
        }
        return isInForeground;
    }
}
