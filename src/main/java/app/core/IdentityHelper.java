/*
 * Returns the given gas station unchanged, never reading the context.
 */
package app.core;

import android.content.Context;

import app.data.GasStation;

public class IdentityHelper {
    
    public static GasStation identity(Context context, GasStation gasStation) {
        return gasStation;
    }

}
