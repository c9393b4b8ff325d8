/*
 * A single instance, registered with the Application, follows activity resumes and pauses. A
 * resume marks the app foreground at once and cancels any pending check. A pause posts a check on
 * the main thread that reports background only if no resume came in between. Listeners live in a
 * copy-on-write list, so they can add or remove themselves while being notified.
 */
package utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app has an activity in the foreground and notifies listeners when the app as a
 * whole comes to the foreground or goes to the background. A pause followed by a resume of another
 * activity within CHECK_DELAY is a screen change, not a trip to the background.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static final long CHECK_DELAY = 500;
    private static Foreground instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    /**
     * No activity has resumed yet, so paused starts true and foreground starts false; the first
     * resume then notifies listeners.
     */
    private boolean paused = true;
    private Runnable check;

    /**
     * Registers only on the first call; later calls return the same instance and ignore their
     * argument.
     */
    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get(Context context) {
        if (instance == null) {
            return init((Application) context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Only a change from background notifies, so moving between the app's own screens stays
        // silent.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Suppose activity A pauses at 0 ms and B resumes at 200 ms: the resume removes the check
        // due at 500 ms, so nothing fires. With no resume, the check runs at 500 ms, finds
        // foreground and paused both true, and notifies.
        handler.postDelayed(check = () -> {
            if (foreground && paused) {
                foreground = false;
                for (Listener listener : listeners) {
                    listener.onBecameBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
