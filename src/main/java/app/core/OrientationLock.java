/*
 * Keeps large-screen devices in landscape and reports whether the screen counted as large.
 * updateOrientationLock reads the screen size class from the configuration. When the class is
 * large or bigger and landscape is not already requested, it requests landscape. It caches the
 * result that isLargeScreen returns, and that flag is false until the first call.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

public class OrientationLock {

    private Activity activity;
    private boolean isLargeScreen = false;

    public OrientationLock(Activity activity) {
        this.activity = activity;
    }

    public void updateOrientationLock() {
        Configuration config = activity.getResources().getConfiguration();

        // If the device has a large screen, then it is considered a tablet. We lock the orientation to landscape.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                    activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                lockLandscape();
            }
            isLargeScreen = true;
        }
        else {
            isLargeScreen = false;
        }
    }

    public void lockLandscape() {
        // From API 18, user landscape follows the sensor between both landscape sides while
        // honouring the user's rotation lock.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
        else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isLargeScreen() {
        return isLargeScreen;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
