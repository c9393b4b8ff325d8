/*
 * Stand-in for Fabric (crash reporting SDK; not served by any registry here): it starts the kits
 * it is given on this device and talks to no server.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                kit.start(context.getApplicationContext());
            }
        }
        return singleton;
    }
}
