package interfaces;

import android.content.Context;
import android.location.Address;

import java.util.List;

/**
 * Receives the addresses that a geocoding task found; null when the lookup failed.
 */
public interface AddressCallback {

    /**
     * Supplied by the receiver of the lookup result.
     */
    Context getContext();

    /**
     * The tasks call this from onPostExecute, on the main thread.
     */
    void onAddressesResolved(List<Address> addresses);
}
