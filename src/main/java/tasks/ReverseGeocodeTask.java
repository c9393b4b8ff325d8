package tasks;

import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;

import app.log.Logger;

import com.mellerix.framework.extendedgeocoder.geocoder.GoogleMapsApiGeocoder;

import interfaces.AddressCallback;

import java.util.List;

/**
 * Looks up the address at a position, off the main thread, and hands it to the callback; null when
 * the lookup failed. A cancelled task does not call back.
 */
public class ReverseGeocodeTask extends AsyncTask<Location, Void, List<Address>> {

    private final AddressCallback callback;

    public ReverseGeocodeTask(AddressCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<Address> doInBackground(Location... locations) {
        try {
            // Only the first location is looked up, and a single address is asked for.
            return new GoogleMapsApiGeocoder().getFromLocation(locations[0].getLatitude(), locations[0].getLongitude(), 1);
        } catch (Exception e) {
            Logger.error(e, "Reverse geocoding failed");
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Address> addresses) {
        // Runs on the main thread, so the callback may touch views directly.
        callback.onAddressesResolved(addresses);
    }
}
