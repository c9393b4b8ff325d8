/*
 * Application subclass whose onCreate sets up crash reporting, debug-only logging, leak detection,
 * localization, analytics and core initialization once per process, then exposes process-wide
 * state through static accessors. The static context is assigned in onCreate, so getAppContext
 * returns null before that runs. The current route is one shared slot whose setter and getter both
 * lock on the class.
 */
package utils;

import timber.log.Timber;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.nordalix.stationfinder.BuildConfig;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.fabric.sdk.android.Fabric;

import app.core.AnalyticsTracker;
import app.data.Route;

public class GasStationFinderApplication extends Application {

    private RefWatcher refWatcher;
    private static Context appContext;
    private static Route currentRoute;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        appContext = getApplicationContext();

        // build type check, only true for debug builds
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            Timber.plant(new Timber.DebugTree());
        }

        refWatcher = LeakCanary.install(this);
        // LocalizationManager needs this context before its first getInstance call; without it its
        // constructor throws IllegalArgumentException.
        LocalizationManager.setApplicationContext(this);

        AnalyticsTracker.getInstance().initialize(this);
        AnalyticsTracker.getInstance().trackAppStart(false);

        CoreInitializer.initialize(this);
    }

    /**
     * Casts the given context's application context to this class, so the call throws
     * ClassCastException if the running Application is of another type.
     */
    public static RefWatcher getRefWatcher(Context context) {
        return ((GasStationFinderApplication) context.getApplicationContext()).refWatcher;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public synchronized static  void setCurrentRoute (Route route) {
        currentRoute = route;
    }

    public synchronized static Route getCurrentRoute() {
        return currentRoute;
    }
}
