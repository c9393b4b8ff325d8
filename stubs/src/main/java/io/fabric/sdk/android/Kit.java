/*
 * Stand-in for Fabric's Kit, the base of the SDK parts that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context context;

    void start(Context context) {
        this.context = context;
        onStart();
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void onStart();
}
