/*
 * Reports whether the app's process currently runs in the foreground by scanning the processes
 * that ActivityManager lists.
 */
package com.zennomex.fishnchipsrestaurant.app;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ForegroundCheckTask {

    /**
     * Returns true only when a listed process whose name equals the package name exactly has
     * IMPORTANCE_FOREGROUND; a suffixed process such as "pkg:remote" does not match.
     */
    public static boolean isAppOnForeground(Context context) {
        boolean isInForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> activityManagerProcessList = activityManager.getRunningAppProcesses();

        // getRunningAppProcesses can return null, which is treated as not in foreground.
        if (activityManagerProcessList != null) {

            String packageName = context.getPackageName();

            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManagerProcessList) {

                if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && runningAppProcessInfo.processName.equals(packageName)) {

                    isInForeground = true;

                    // The first match settles the answer, so the scan stops there.
                    break;
                }
            }
        }
        return isInForeground;
    }
}
