/*
 * Stand-in for Google Maps' MapView (play-services-maps): a plain FrameLayout with no tiles. It
 * hands out its GoogleMap once created and places each marker's view around the camera's
 * target, scaled by the zoom.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final GoogleMap googleMap = new GoogleMap(this);
    private final List<View> pins = new ArrayList<>();
    private final int pinSize;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        pinSize = (int) (16 * context.getResources().getDisplayMetrics().density);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }

    void addPin(View pin) {
        pins.add(pin);
        addView(pin, new LayoutParams(pinSize, pinSize));
        placePins();
    }

    void removePins() {
        for (View pin : pins) {
            removeView(pin);
        }
        pins.clear();
    }

    void placePins() {
        CameraPosition camera = googleMap.getCameraPosition();
        for (View pin : pins) {
            LatLng position = ((Marker) pin.getTag()).getPosition();
            // Pixels per degree are 256·2^zoom/360, so zoom 10 gives about 728; latitude is scaled
            // linearly here, not by the Mercator projection Google Maps uses.
            double scale = camera == null ? 0 : 256 * Math.pow(2, camera.zoom) / 360.0;
            double dx = camera == null ? 0 : (position.longitude - camera.target.longitude) * scale;
            double dy = camera == null ? 0 : (camera.target.latitude - position.latitude) * scale;
            pin.setTranslationX((float) (getWidth() / 2.0 + dx - pinSize / 2.0));
            pin.setTranslationY((float) (getHeight() / 2.0 + dy - pinSize));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placePins();
    }

    /**
     * Lifecycle calls do nothing here, while Google Maps' MapView needs them forwarded, starting
     * with onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
