package utils;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.nordalix.stationfinder.BuildConfig;

/**
 * Smartphone-screen wake up class.
 */
public class ScreenWaker {

    /**
     * Wakes up the screen of the given activity.
     *
     * @param ctx currently active activity
     */
    public ScreenWaker(Activity ctx) {
        wakeUp(ctx);
    }

    /**
     * Awake screen and set brightness to max.
     *
     * @param ctx currently active activity
     */
    public void wakeUp(Activity ctx) {

        // build type check, only true for debug builds
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Timber.v("WakeUp!");
            Window activityWindow = ctx.getWindow();
            activityWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock
                    ((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "wakeup!");

            // The lock is released at once; with ACQUIRE_CAUSES_WAKEUP and ON_AFTER_RELEASE the
            // screen turns on and stays on for a short time.
            wl.acquire();
            wl.release();
        }
    }
}
