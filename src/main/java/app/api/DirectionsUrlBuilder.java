/*
 * Builds a driving-directions request URL for a maps JSON endpoint from two LatLng points, each
 * written as a "lat,lng" pair.
 */
package app.api;

import com.google.android.gms.maps.model.LatLng;

public class DirectionsUrlBuilder {

    public static String buildDirectionsUrl(LatLng src, LatLng dest) {

        StringBuilder sb = new StringBuilder();

        sb.append("https://maps.google.com/maps/api/directions/json?");
        // Doubles use Java's default text form, e.g. latitude 48.2 and longitude 16.37 give
        // "origin=48.2,16.37".
        sb.append("origin="+src.latitude+","+src.longitude);
        sb.append("&destination="+dest.latitude+","+dest.longitude);
        sb.append("&sensor=true&mode=driving");

        return sb.toString();
    }
}
