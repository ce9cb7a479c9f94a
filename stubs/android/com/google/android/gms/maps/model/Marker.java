/*
 * Stand-in for Google Maps' Marker (play-services-maps): position, title, the pin's hue and the
 * tag the app attaches.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final float hue;
    private Object tag;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.hue = options.icon.hue;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The pin's colour; the stand-in map tints the marker's view with it. */
    public float getHue() {
        return hue;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
    }
}
