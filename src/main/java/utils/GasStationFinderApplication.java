package utils;

import android.app.Application;
import android.content.Context;

import app.core.AnalyticsTracker;
import app.data.Route;

public class GasStationFinderApplication extends Application {

    private com.c.a.b_2 objectGraph;
    private static Context appContext;
    private static Route currentRoute;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the application context is stored and before the rest of setup.
        f.a.a.a.c_2.a(this, new com.a.a.a_2());

        appContext = getApplicationContext();

        // build type check, only true for debug builds
        if ("publicRelease".equals("debug")) {
            n.a.a_2.a(new n.a.a_2.a_3());
        }

        objectGraph = com.c.a.a_2.a(this);
        // Must come before any LocalizationManager.getInstance call, since the constructor throws
        // when no context is set.
        LocalizationManager.setApplicationContext(this);

        AnalyticsTracker.getInstance().initialize(this);
        AnalyticsTracker.getInstance().trackAppStart(false);

        CoreInitializer.initialize(this);
    }

    public static com.c.a.b_2 getObjectGraph(Context context) {
        return ((GasStationFinderApplication) context.getApplicationContext()).objectGraph;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Synchronized so route reads and writes from different threads see the same value.
     */
    public synchronized static  void setCurrentRoute (Route route) {
        currentRoute = route;
    }

    public synchronized static Route getCurrentRoute() {
        return currentRoute;
    }
}
