package geometry;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Thins a polyline for drawing (Douglas-Peucker): a point is dropped when it lies less than the
 * tolerance, in metres, off the line between the points that are kept around it. The first and
 * the last point always stay.
 */
public final class PolylineSimplifier {

    /**
     * Mean Earth radius, turning the radian offsets of offLine into metres.
     */
    private static final double EARTH_RADIUS_METRES = 6371000.0;

    private PolylineSimplifier() {
    }

    public static List<LatLng> simplify(double toleranceMetres, List<LatLng> points) {
        // Fewer than three points leave nothing to drop; a new list is still returned, so callers
        // may change it.
        if (points.size() < 3) {
            return new ArrayList<>(points);
        }
        boolean[] keep = new boolean[points.size()];
        keep[0] = true;
        keep[points.size() - 1] = true;
        mark(points, 0, points.size() - 1, toleranceMetres, keep);
        List<LatLng> result = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    private static void mark(List<LatLng> points, int first, int last, double tolerance, boolean[] keep) {
        // An explicit stack keeps long routes from overflowing the call stack.
        List<int[]> stack = new ArrayList<>();
        stack.add(new int[]{first, last});
        while (!stack.isEmpty()) {
            int[] span = stack.remove(stack.size() - 1);
            double farthest = 0;
            int index = -1;
            // A span with no inner points leaves index at -1, and nothing is pushed for it.
            for (int i = span[0] + 1; i < span[1]; i++) {
                double distance = offLine(points.get(i), points.get(span[0]), points.get(span[1]));
                // Strict comparison: on a tie the first point wins, and a point lying exactly on
                // the line is never picked.
                if (distance > farthest) {
                    farthest = distance;
                    index = i;
                }
            }
            // A point exactly at the tolerance stays. With tolerance 0, only points exactly on the
            // line are dropped.
            if (index >= 0 && farthest >= tolerance) {
                keep[index] = true;
                // Both halves share the kept point as an end; the order they are pushed in does
                // not change the result.
                stack.add(new int[]{span[0], index});
                stack.add(new int[]{index, span[1]});
            }
        }
    }

    /** Metres of point p off the segment a-b, on a local flat projection around a. */
    private static double offLine(LatLng p, LatLng a, LatLng b) {
        // Longitude shrinks with the cosine of latitude. At 60°, 1° of latitude is about 111.2 km
        // and 1° of longitude about 55.6 km.
        double scale = Math.cos(Math.toRadians(a.latitude));
        double bx = Math.toRadians(b.longitude - a.longitude) * scale;
        double by = Math.toRadians(b.latitude - a.latitude);
        double px = Math.toRadians(p.longitude - a.longitude) * scale;
        double py = Math.toRadians(p.latitude - a.latitude);
        double lengthSquared = bx * bx + by * by;
        // t is clamped to 0..1, so beyond either end the distance is measured to that end point;
        // when a equals b it is the distance to a.
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / lengthSquared));
        return Math.hypot(px - t * bx, py - t * by) * EARTH_RADIUS_METRES;
    }
}
