package tasks;

import android.location.Address;
import android.os.AsyncTask;

import app.log.Logger;

import com.mellerix.framework.extendedgeocoder.geocoder.GoogleMapsApiGeocoder;

import interfaces.AddressCallback;

import java.util.List;

/**
 * Looks up the addresses that match a typed address, off the main thread, and hands them to the
 * callback; null when the lookup failed.
 */
public class GeocodeTask extends AsyncTask<String, Void, List<Address>> {

    /**
     * Upper bound passed to the geocoder; fewer addresses may come back.
     */
    static final int MAX_RESULTS = 10;

    private final AddressCallback callback;

    public GeocodeTask(AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Address> doInBackground(String... addresses) {
        try {
            // Only the first string is used; any further arguments are ignored.
            return new GoogleMapsApiGeocoder().getFromLocationName(addresses[0], MAX_RESULTS);
        } catch (Exception e) {
            Logger.error(e, "Geocoding of %s failed", addresses[0]);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // Runs on the main thread, and is skipped when the task was cancelled.
        callback.onAddressesResolved(addresses);
    }
}
