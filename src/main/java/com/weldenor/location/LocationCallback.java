package com.weldenor.location;

import android.location.Location;

/**
 * Used as a callback by app when location service provider informs us about location
 * update event.
 *
 */
public interface LocationCallback {

    /**
     * Called for every fix from any provider, so successive calls may alternate between providers.
     */
    void onLocationAcquired(Location location);

    void onProviderStatusChanged(String provider, int status);

}
