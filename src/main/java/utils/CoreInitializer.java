package utils;

import android.app.Application;

/**
 * Sets up the process-wide helpers that activities rely on from their first onCreate.
 */
public final class CoreInitializer {

    private CoreInitializer() {
    }

    public static void initialize(Application application) {
        // Foreground registers only once; calling this again keeps the first instance.
        Foreground.init(application);
    }
}
