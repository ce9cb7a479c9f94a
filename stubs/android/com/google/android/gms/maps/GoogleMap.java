/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps). There is no map renderer here: the
 * map shows each marker as a small plain view in its MapView, tinted with the
 * pin's hue; a tap on that view runs the marker-click listener with its Marker.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener onMarkerClickListener;
    private CameraPosition cameraPosition;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        View pin = new View(mapView.getContext());
        pin.setTag(marker);
        pin.setContentDescription(marker.getTitle());
        pin.setBackgroundColor(Color.HSVToColor(new float[]{marker.getHue(), 1f, 0.9f}));
        pin.setOnClickListener(view -> {
            if (onMarkerClickListener != null) {
                onMarkerClickListener.onMarkerClick(marker);
            }
        });
        mapView.addPin(pin);
        return marker;
    }

    public void clear() {
        mapView.removePins();
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
        mapView.placePins();
    }

    CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
