/*
 * Fetches a geocoding answer over HTTP, reads the whole body, decodes it as UTF-8 and parses it
 * into Addresses. parseJSON maps the status: ZERO_RESULTS gives an empty list, and any other
 * status except OK throws with the status as message. OK gives at most maxResults addresses.
 * Malformed or incomplete JSON is wrapped in ExtendedGeocoderException.
 */
package com.mellerix.framework.extendedgeocoder.parser;

import android.location.Address;

import com.mellerix.framework.extendedgeocoder.exceptions.ExtendedGeocoderException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer of the Google Maps geocoding JSON API into Addresses. The formatted address
 * gives the address lines (one per comma-separated part), the "country" component the country code,
 * and geometry.location the coordinates.
 */
public final class GoogleMapsApiJsonParser {

    private GoogleMapsApiJsonParser() {
    }

    /**
     * Blocks the calling thread on network I/O; on Android this must not run on the main thread.
     * IOExceptions from the connection propagate, and the connection is disconnected in every
     * case.
     */
    public static List<Address> parseJSONFromUrl(String url, int maxResults)
            throws IOException, ExtendedGeocoderException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream input = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int read; (read = input.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two chunks is still decoded correctly.
            return parseJSON(body.toString("UTF-8"), maxResults);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Package-private so the parsing can run on a string without any network access.
     */
    static List<Address> parseJSON(String json, int maxResults) throws ExtendedGeocoderException {
        List<Address> addresses = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            String status = root.getString("status");
            // A query with no match is not an error; the caller gets an empty list.
            if ("ZERO_RESULTS".equals(status)) {
                return addresses;
            }
            if (!"OK".equals(status)) {
                // Any status other than OK and ZERO_RESULTS becomes the exception message, with no
                // cause attached.
                throw new ExtendedGeocoderException(status, null);
            }
            JSONArray results = root.getJSONArray("results");
            // Stops once maxResults addresses are collected; a maxResults of 0 or less yields an
            // empty list.
            for (int i = 0; i < results.length() && addresses.size() < maxResults; i++) {
                JSONObject result = results.getJSONObject(i);
                Address address = new Address(Locale.getDefault());
                String[] lines = result.getString("formatted_address").split(",\\s*");
                for (int line = 0; line < lines.length; line++) {
                    address.setAddressLine(line, lines[line]);
                }
                JSONArray components = result.getJSONArray("address_components");
                for (int c = 0; c < components.length(); c++) {
                    JSONObject component = components.getJSONObject(c);
                    // Searches the JSON text of the types array for the quoted word, so only an
                    // exact "country" element matches. If several components match, the last one
                    // wins.
                    if (component.getJSONArray("types").toString().contains("\"country\"")) {
                        address.setCountryCode(component.getString("short_name"));
                        address.setCountryName(component.getString("long_name"));
                    }
                }
                // A missing geometry or location, or a non-numeric lat or lng, throws
                // JSONException, which is wrapped below.
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                address.setLatitude(location.getDouble("lat"));
                address.setLongitude(location.getDouble("lng"));
                addresses.add(address);
            }
        } catch (JSONException e) {
            // The JSONException is kept as the cause.
            throw new ExtendedGeocoderException("Unreadable geocoding answer", e);
        }
        return addresses;
    }
}
