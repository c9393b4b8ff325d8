/*
 * Stand-in for Google Maps' Marker: a point on the map with a title, a tag the app attaches, and
 * an info window that the map's InfoWindowAdapter fills when it is shown.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /** Implemented by the map that owns the marker, to show its info window. */
    public interface InfoWindowHost {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final InfoWindowHost host;
    private Object tag;

    public Marker(MarkerOptions options, InfoWindowHost host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
