/*
 * Stand-in for the augmented-reality engine's geographic point, and its position in the local world
 * frame of a device: x to the east, y up, -z to the north, in metres.
 */
package org.augmented.reality.geo;

import android.location.Location;

import org.augmented.reality.render.Rotation;

public class GeoPoint {

    private final double latitude;
    private final double longitude;
    private double altitude;

    public GeoPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public static void toWorldPosition(Location origin, GeoPoint point, Rotation out) {
        float[] north = new float[1];
        float[] east = new float[1];
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), point.latitude, origin.getLongitude(), north);
        Location.distanceBetween(origin.getLatitude(), origin.getLongitude(), origin.getLatitude(), point.longitude, east);
        float x = point.longitude >= origin.getLongitude() ? east[0] : -east[0];
        float z = point.latitude >= origin.getLatitude() ? -north[0] : north[0];
        out.set(x, (float) (point.altitude - origin.getAltitude()), z);
    }
}
