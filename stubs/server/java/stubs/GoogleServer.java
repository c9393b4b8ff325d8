/*
 * Stand-in for the Google geocoding (maps.googleapis.com) and directions (maps.google.com)
 * services, both over TLS, over the gazetteer in stubs/data/geo/places.tsv. Geocoding finds the
 * places whose address holds every word of the query; a "lat,lng" query finds the nearest place
 * within 25 km. Directions compute a drive at 90 km/h along the straight line between origin and
 * destination, in steps of at most 10 km with their encoded polylines; no road leads farther than
 * 1500 km.
 */
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoogleServer implements StubServer.Handler {

    private static final double EARTH_RADIUS = 6371000;
    private final List<String[]> places = new ArrayList<>();

    public GoogleServer(File gazetteer) throws Exception {
        for (String line : Files.readAllLines(gazetteer.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                places.add(line.split("\t"));
            }
        }
    }

    @Override
    public StubServer.Response handle(StubServer.Request request) throws Exception {
        Map<String, String> params = request.params();
        // Origin and destination are read only as "lat,lng" pairs, so a place name gives null and
        // the request ends in a 500 error, unlike Google's directions service, which also takes an
        // address as origin or destination.
        JSONObject answer = request.path.endsWith("/geocode/json") ? geocode(params.get("address"))
                : request.path.endsWith("/directions/json") ? directions(point(params.get("origin")), point(params.get("destination")))
                : null;
        return answer == null ? StubServer.Response.text(404, "text/plain", "unknown service")
                : StubServer.Response.text(200, "application/json; charset=UTF-8", answer.toString());
    }

    private JSONObject geocode(String query) throws Exception {
        JSONArray results = new JSONArray();
        double[] position = point(query);
        if (position != null) {
            String[] nearest = nearest(position, 25000);
            if (nearest != null) {
                results.put(result(nearest));
            }
        } else {
            for (String[] place : places) {
                boolean all = true;
                for (String word : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
                    all &= word.isEmpty() || place[0].toLowerCase(Locale.ROOT).contains(word);
                }
                if (all) {
                    results.put(result(place));
                }
            }
        }
        return new JSONObject().put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK").put("results", results);
    }

    /**
     * Each result holds only the formatted address, at most a country component and the location,
     * without the further address components and fields that Google's geocoding results carry.
     */
    private static JSONObject result(String[] place) throws Exception {
        JSONObject country = new JSONObject().put("long_name", place[2]).put("short_name", place[1])
                .put("types", new JSONArray().put("country").put("political"));
        // a place at sea lies in no country
        return new JSONObject().put("formatted_address", place[0])
                .put("address_components", place[1].isEmpty() ? new JSONArray() : new JSONArray().put(country))
                .put("geometry", new JSONObject().put("location", new JSONObject()
                        .put("lat", Double.parseDouble(place[3])).put("lng", Double.parseDouble(place[4]))));
    }

    private JSONObject directions(double[] from, double[] to) throws Exception {
        JSONObject answer = new JSONObject().put("routes", new JSONArray());
        double length = distance(from, to);
        if (length > 1500000) {
            return answer.put("status", "ZERO_RESULTS");
        }
        int stepCount = Math.max(1, (int) Math.ceil(length / 10000));
        JSONArray steps = new JSONArray();
        for (int s = 0; s < stepCount; s++) {
            double[] start = along(from, to, (double) s / stepCount);
            double[] end = along(from, to, (double) (s + 1) / stepCount);
            int pointCount = Math.max(1, (int) Math.ceil(distance(start, end) / 1000));
            List<double[]> points = new ArrayList<>();
            for (int p = 0; p <= pointCount; p++) {
                points.add(along(start, end, (double) p / pointCount));
            }
            steps.put(new JSONObject()
                    .put("start_location", new JSONObject().put("lat", start[0]).put("lng", start[1]))
                    .put("end_location", new JSONObject().put("lat", end[0]).put("lng", end[1]))
                    .put("distance", length(distance(start, end))).put("duration", drive(distance(start, end)))
                    .put("html_instructions", s == 0 ? "Head towards <b>" + label(to) + "</b>" : "Continue straight on")
                    .put("polyline", new JSONObject().put("points", encode(points))));
        }
        JSONObject leg = new JSONObject().put("start_address", label(from)).put("end_address", label(to))
                .put("distance", length(length)).put("duration", drive(length)).put("steps", steps);
        answer.getJSONArray("routes").put(new JSONObject().put("copyrights", "Map data stand-in")
                .put("warnings", new JSONArray()).put("legs", new JSONArray().put(leg)));
        return answer.put("status", "OK");
    }

    private static JSONObject length(double metres) throws Exception {
        return new JSONObject().put("text", String.format(Locale.US, "%.1f km", metres / 1000)).put("value", Math.round(metres));
    }

    /** The time of a drive at 90 km/h. */
    private static JSONObject drive(double metres) throws Exception {
        long seconds = Math.round(metres / 25);
        // The text counts only minutes, so 135000 m gives 5400 s and "90 mins", whereas Google's
        // text names hours too, as "1 hour 30 mins", and uses "1 min" for a single minute.
        return new JSONObject().put("text", Math.max(1, Math.round(seconds / 60.0)) + " mins").put("value", seconds);
    }

    private String label(double[] position) {
        String[] nearest = nearest(position, 1000);
        return nearest != null ? nearest[0] : String.format(Locale.US, "%.5f,%.5f", position[0], position[1]);
    }

    private String[] nearest(double[] position, double within) {
        String[] best = null;
        double bestDistance = within;
        for (String[] place : places) {
            double d = distance(position, new double[]{Double.parseDouble(place[3]), Double.parseDouble(place[4])});
            if (d <= bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /** "lat,lng" as a point, or null for any other text. */
    private static double[] point(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double[] along(double[] a, double[] b, double fraction) {
        return new double[]{a[0] + (b[0] - a[0]) * fraction, a[1] + (b[1] - a[1]) * fraction};
    }

    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format: deltas at 1e5, zig-zag signed, in 5-bit chunks from '?'. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }
}
