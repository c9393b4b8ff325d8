/*
 * Counts how often an activity finds the app outside the foreground. The counter is static, so
 * every caller shares one value for the life of the process, and it goes back to zero only through
 * resetEnterBackgroundCount. incrementIfBackground asks the activity manager for the top running
 * task and counts a hit when that task's top activity is not one this package declares.
 */
package app.core;

import timber.log.Timber;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class BackgroundTracker {
    private static int enterBackgroundCount = 0;

    public static int getEnterBackgroundCount() {
        return enterBackgroundCount;
    }

    public static void resetEnterBackgroundCount() {
        enterBackgroundCount = 0;
    }

    public static void incrementIfBackground(Activity activity) {
        if (isInBackground(activity)) {
            enterBackgroundCount++;
            Timber.d("enterBackgroundCount incremented! It is now %d", enterBackgroundCount);
        }
    }

    // True unless the top activity of the running task belongs to this package.
    // Returns false when the running tasks cannot be read or the package is not found.
    private static boolean isInBackground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks;
        try {
            // Only the single topmost task is requested, which is all the check below needs.
            runningTasks = am.getRunningTasks(1);
        } catch (SecurityException e) {
            Timber.e(e, "Missing required permission: \"android.permission.GET_TASKS\".");
            return false;
        }
        // A null or empty task list skips the lookup and counts as background.
        if (runningTasks != null && !runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                // GET_ACTIVITIES fills activities with every activity this package declares, and
                // each is matched by full class name.
                for (ActivityInfo activityInfo : packageInfo.activities) {
                    if (topActivity.getClassName().equals(activityInfo.name)) {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e("Package name not found: " + activity.getPackageName());
                return false;
            }
        }
        return true;
    }

}
