/*
 * Stand-in for Google Maps' Polyline: a line drawn on the map.
 */
package com.google.android.gms.maps.model;

import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(options.points);
    }
}
