/*
 * Fetches a directions JSON response from a URL and turns the first leg of its first route into a
 * Route: name, duration, distance, time, an optional warning, one RouteStep per step and the
 * decoded polyline points of every step. parseRoute gets the stream from the overridable
 * openStream, reads it whole with streamToString, then walks the steps in order. toLineString goes
 * the other way and writes a Route's points as a WKT LINESTRING.
 */
package utils;

import timber.log.Timber;
import com.google.android.gms.maps.model.LatLng;

import app.data.Route;
import app.data.RouteStep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleRouteParser {
    private URL url;
    /**
     * Running sum of the step distance values. It accumulates across loop iterations, so each step
     * records the distance travelled up to the end of that step.
     */
    private int totalDistance;

    public GoogleRouteParser(String url) {

        try {
            this.url = new URL(url);
        } catch (MalformedURLException e) {
            Timber.e(e, "Invalid parse url: %s", url);
        }
        Timber.i("Google route parser url: %s", url);
    }

    public Route parseRoute() {

        // openStream returns null on I/O failure; that gives an empty route, as no route found does.
        InputStream stream = openStream();
        if (stream == null) {
            return new Route();
        }
        final String jsonString = streamToString(stream);


        Route route = new Route();
        // One RouteStep is reused for every step; addStep receives step.copy(), so each stored
        // step keeps its own values instead of the last step's.
        RouteStep step = new RouteStep();

        // A missing key or an empty routes, legs or warnings array raises JSONException, which is
        // only logged; the route is returned with whatever was set before the failure.
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jRoutes = jsonObject.getJSONArray("routes");

            // only first route are processed!
            jsonObject = jRoutes.getJSONObject(0);

            JSONArray jLegs = jsonObject.getJSONArray("legs");

            JSONObject jLegsObj = jLegs.getJSONObject(0);
            JSONArray jSteps = jLegsObj.getJSONArray("steps");

            int stepCount = jSteps.length();

            String name = jLegsObj.getString("start_address") + " to " + jLegsObj.getString("end_address");
            route.setName(name);

            String duration;
            duration = jLegsObj.getJSONObject("duration").getString("text");
            route.setDuration(duration);
            route.setDistance(jLegsObj.getJSONObject("distance").getString("text"));

            int time = jLegsObj.getJSONObject("duration").getInt("value");
            route.setTime(time);

            // isNull(0) is true both for an empty warnings array and for a null first entry, so
            // only a present first warning is copied.
            if (!jsonObject.getJSONArray("warnings").isNull(0)) {
                route.setWarning(jsonObject.getJSONArray("warnings").getString(0));
            }
            for (int i = 0; i < stepCount; i++) {

                // get current step
                JSONObject jSegment = jSteps.getJSONObject(i);
                JSONObject jStartLocation =  jSegment.getJSONObject("start_location");

                double startLat = jStartLocation.getDouble("lat");
                double startLng = jStartLocation.getDouble("lng");

                LatLng _location = new LatLng(startLat, startLng);

                int segmentDistance = jSegment.getJSONObject("distance").getInt("value");
                totalDistance += segmentDistance;

                step.setLocation(_location);
                step.setDuration(jSegment.getJSONObject("duration").getInt("value"));
                // Integer division gives whole kilometres, truncated: steps of 1500 and 2700 give
                // totals 1500 and 4200, stored as 1 and 4.
                step.setDistance(totalDistance / 1000);

                // Strips the HTML tags from the instruction, e.g. "Turn <b>left</b>" becomes "Turn
                // left".
                step.setInstruction(jSegment.getString("html_instructions").replaceAll("<(.*?)*>", ""));

                // get the list of route Points
                JSONObject polyline = jSegment.getJSONObject("polyline");
                String polylineStr = polyline.getString("points");
                // Points are appended step by step, so the route's point list is the concatenation
                // of all step polylines in step order.
                route.addPoints(decodePolyline(polylineStr));
                route.addStep(step.copy());
            }


        } catch (JSONException e) {
            // log error
            Timber.e(e, "Error on Json parsing of %s", url);
        }

        return route;
    }

    /**
     * Joins the lines with no separator, so line breaks are dropped. A read error is logged and
     * the text read up to then is returned. The stream is closed in the finally block and any
     * error from closing is ignored.
     */
    private static String streamToString(InputStream is) {
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sBuilder = new StringBuilder();

        String line;

        try {
            while ((line = bReader.readLine()) != null) {
                sBuilder.append(line);
            }

        } catch (IOException e) {
            Timber.e(e, "Error on stream2string");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return sBuilder.toString();
    }

    /**
     * Decodes the encoded polyline format. Each value is a zigzag-signed delta split into 5-bit
     * chunks, each offset by 63, where 0x20 marks that another chunk follows. Latitude and
     * longitude are summed as integers scaled by 100000. Example: "A@" decodes to one point, 'A'
     * (65) giving +1 and '@' (64) giving -1, so the point is (0.00001, -0.00001).
     */
    private List< LatLng > decodePolyline(final String encoded) {
        final int len = encoded.length();
        int lat = 0, lng = 0;

        final List<LatLng> route = new ArrayList<LatLng>();
        int byteIdx = 0;

        // Expects well-formed input: every point needs both a latitude and a longitude chunk, or
        // charAt throws StringIndexOutOfBoundsException.
        while (byteIdx < len) {
            int b, shift = 0, result = 0;

            do {
                b = encoded.charAt(byteIdx++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // Odd results are negative: result 1 gives ~0 = -1, result 2 gives 1, result 3 gives
            // -2.
            final int dLat = (((result & 1) != 0) ? ~(result >> 1) : (result>>1));
            lat += dLat;
            shift = 0; result = 0;

            do {
                b = encoded.charAt(byteIdx++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            final int dLng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            LatLng latlng = new LatLng((double) lat / 100000, (double) lng / 100000);
            route.add(latlng);
        }

        return route;
    }

    /**
     * Protected and overridable, and parseRoute sees only what it returns, so a subclass can
     * supply any stream. Returns null after logging an IOException.
     */
    protected InputStream openStream() {
        try {
            URLConnection connection = url.openConnection();
            return connection.getInputStream();
        } catch (IOException e) {
            Timber.e(e, "Error on getting intput string from %s", url);
        }

        return null;
    }

    /**
     * Converts a given Route to a LINESTRING (Well known text representation)
     * @param route route which get be converted
     */
    public static String toLineString(Route route) {

        // Coordinates are written longitude first, as WKT expects x then y: points (48.1, 11.5)
        // and (48.2, 11.6) give "LINESTRING (11.5 48.1,11.6 48.2)". An empty list gives
        // "LINESTRING ()".
        List<LatLng> points = route.getPoints();

        StringBuilder builder = new StringBuilder();
        builder.append("LINESTRING (");

        Iterator<LatLng> it = points.iterator();
        while (it.hasNext()) {
            LatLng point = it.next();
            builder.append(point.longitude);
            builder.append(" ");
            builder.append(point.latitude);
            // The comma goes only between points, never after the last one.
            if (it.hasNext()) {
                builder.append(",");
            }
        }
        builder.append(")");
        return builder.toString();
    }
}
