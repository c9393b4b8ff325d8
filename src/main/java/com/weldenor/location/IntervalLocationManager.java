/*
 * Wraps the Android LocationManager so that a LocationCallback receives position fixes and
 * provider status changes. startAcquiringPosition registers this object with every provider the
 * system reports, and stopAcquiringPosition removes it from all of them. Each system callback is
 * forwarded to the callback only while it is set. getLastAcquiredLocation compares the cached GPS
 * and network fixes with isBetterLocation and falls back to the passive provider.
 * SecurityExceptions are logged and swallowed, so callers get null or false instead of an
 * exception.
 */
package com.weldenor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

/**
 * Lightweight wrapper to Android location subsystem.
 *
 */
public class IntervalLocationManager implements LocationListener {
    // Minimum distance between location fix events, 0 means use as much as possible
    private final long defaultMinDistance = 0L;
    // Short delay between two GPS fixes to get approx. one fix per second
    private final long defaultMinTime = 1000L;

    /**
     * May be null after clearListener, so every forwarding method checks it before use.
     */
    private LocationCallback listener;

    /**
     * Together with minTime, passed unchanged to every requestLocationUpdates call; both are set
     * only from the defaults in the constructor.
     */
    private long minDistance;
    private long minTime;
    private LocationManager locationManager;
    private Context context;
    /**
     * True between a start and the next stop. Start skips registering when it is already true, and
     * stop skips removeUpdates when it is false.
     */
    private Boolean acquiring = false;

    public IntervalLocationManager(LocationCallback listener, Context context) {
        this.context = context;
        this.listener = listener;
        this.minDistance = defaultMinDistance;
        this.minTime = defaultMinTime;
        // Obtained once from the context here and reused by every other method; a null context
        // fails at this point with a NullPointerException.
        this.locationManager = createLocationManager();
    }

    /**
     * Tell Android Location Framework to deliver as much location/position updates as it can.
     */
    public void startAcquiringPosition() {
        if (!acquiring) {
            synchronized (acquiring) {
                acquiring = true;
            }
            // Registers with each provider from getAllProviders, so a second start before a stop
            // does not register twice.
            requestAllProviderUpdates();
        }
    }

    /**
     * Stop being an active location listener
     */
    public void stopAcquiringPosition() {
        try {
            if (acquiring) {
                synchronized (acquiring) {
                    acquiring = false;
                }
                // One removeUpdates call detaches this listener from every provider it was
                // registered with.
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            System.out.println("Error in LocationService.stopAcquiringPosition - trying stop listening to locations");
            if (e.getMessage() != null) {
                System.out.println(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * Only stops forwarding; the system registration stays active until stopAcquiringPosition is
     * called.
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * Called when position update event is triggered
     *
     * @param location Aquired geolocation
     */
    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            listener.onLocationAcquired(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (listener != null) {
            // A disabled provider is reported to the callback as TEMPORARILY_UNAVAILABLE, not as
            // OUT_OF_SERVICE.
            listener.onProviderStatusChanged(provider, LocationProvider.TEMPORARILY_UNAVAILABLE);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (listener != null) {
            listener.onProviderStatusChanged(provider, LocationProvider.AVAILABLE);
            // Re-registers the provider that just came back, but only when a listener is set.
            requestProviderUpdates(provider);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (listener != null) {
            listener.onProviderStatusChanged(provider, status);
        }
    }

    private void requestProviderUpdates(String provider) {
        try {
            // With minTime 1000 ms and minDistance 0, updates come at most about once a second
            // with no distance filter.
            locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
        } catch (SecurityException exception) {
            if (exception.getMessage() != null) {
                // Thrown when location permission is missing; only this provider stays
                // unregistered, and the loop in requestAllProviderUpdates goes on to the next one.
                Log.d("IntervalLocationManager", "Error in IntervalLocationManager.startAcquiringPosition - provider " + provider + " security exception.");
            }
            exception.printStackTrace();
        }
    }

    private LocationManager createLocationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void requestAllProviderUpdates() {
        try {
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers) {
                requestProviderUpdates(provider);
            }
        } catch (Exception e) {
            System.out.println("Error in LocationService.startAcquiringPosition - trying to create new listeners or use them");
            if (e.getMessage() != null) {
                System.out.println(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    public Location getLastAcquiredLocation() {
        // Recreates the manager if the field is null, so this method can still query cached fixes.
        if (locationManager == null) {
            locationManager = createLocationManager();
        }

        Location gpsLocation = null;
        Location networkLocation = null;
        Location bestLocation = null;

        try {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException exception) {
            if (exception.getMessage() != null) {
                Log.d("IntervalLocationManager", "Error in IntervalLocationManager.getLastAcquiredLocation - GPS provider security exception.");
            }
            exception.printStackTrace();
        }

        try {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException exception) {
            if (exception.getMessage() != null) {
                Log.d("IntervalLocationManager", "Error in IntervalLocationManager.getLastAcquiredLocation - NETWORK provider security exception.");
            }
            exception.printStackTrace();
        }


        // Passes network as the candidate and GPS as the current best. If GPS is null, the network
        // fix wins even if it is null too. If network is null and GPS is not, GPS wins. If both
        // exist and the network fix is 3 minutes newer, the network fix wins.
        if (isBetterLocation(networkLocation, gpsLocation)) {
            bestLocation = networkLocation;
        } else {
            bestLocation = gpsLocation;
        }

        // The passive provider is consulted only when neither GPS nor network has a cached fix.
        if (bestLocation == null) {
            try {
                bestLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            } catch (SecurityException exception) {
                if (exception.getMessage() != null) {
                    Log.d("IntervalLocationManager", "Error in IntervalLocationManager.getLastAcquiredLocation - PASSIVE provider security exception.");
                }
                exception.printStackTrace();
            }
        }

        return bestLocation;
    }

    public boolean isProviderEnabled() {
        boolean enabled = false;
        try {
            // True if either GPS or network is enabled; a SecurityException leaves the result
            // false.
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException exception) {
            if (exception.getMessage() != null) {
                Log.d("IntervalLocationManager", "Error in IntervalLocationManager.isProviderEnabled - provider security exception.");
            }
            exception.printStackTrace();
        }

        return enabled;
    }

    public boolean isLocationAvailable() {
        boolean locationAvailable = false;
        // Returns true if any of the three providers holds a cached fix, and false when there is
        // no manager.
        if (locationManager != null) {
            try {
                if (locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
                    locationAvailable = true;
                }
            } catch (SecurityException exception) {
                if (exception.getMessage() != null) {
                    Log.d("IntervalLocationManager", "Error in IntervalLocationManager.isLocationAvailable - GPS provider security exception.");
                }
                exception.printStackTrace();
            }

            try {
                if (locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                    locationAvailable = true;
                }
            } catch (SecurityException exception) {
                if (exception.getMessage() != null) {
                    Log.d("IntervalLocationManager", "Error in IntervalLocationManager.isLocationAvailable - NETWORK provider security exception.");
                }
                exception.printStackTrace();
            }

            try {
                if (locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER) != null) {
                    locationAvailable = true;
                }
            } catch (SecurityException exception) {
                if (exception.getMessage() != null) {
                    Log.d("IntervalLocationManager", "Error in IntervalLocationManager.isLocationAvailable - PASSIVE provider security exception.");
                }
                exception.printStackTrace();
            }
        }
        return locationAvailable;
    }

    /**
     * Returns true if location should replace currentBestLocation. A null current best always
     * loses, and a null candidate loses to any non-null current best. Time is checked first, then
     * accuracy, then the provider.
     */
    private boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        if (location == null) {
            return false;
        }

        // 120000 ms; a gap larger than this in either direction decides the result on age alone.
        final int TWO_MINUTES = 1000 * 60 * 2;

        // Check whether the new location fix is newer or older
        long locationTimeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = locationTimeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = locationTimeDelta < -TWO_MINUTES;
        boolean isNewer = locationTimeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // The difference in accuracy radius, in meters, truncated to int; a positive value means
        // the candidate is less precise. For example, 30 against 10 gives 20.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isMoreInaccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyInaccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Example with the candidate 60 s newer: accuracy 50 against 30 gives a delta of 20, which
        // passes only through the third branch when the provider is the same. Accuracy 250 against
        // 30 gives 220, which is over 200, so the result is false. A more accurate candidate wins
        // even if it is older, as long as it is within two minutes.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isMoreInaccurate) {
            return true;
        } else if (isNewer && !isSignificantlyInaccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    private boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same, while a single null never matches a name.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
