package com.eltevex.cyclingdiary;

import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Waits for both the map of a SupportMapFragment and the layout of the fragment's view, then
 * calls the listener's onMapReady once, so the camera can be sized to the view.
 */
public class OnMapAndViewReadyListener implements OnGlobalLayoutListener, OnMapReadyCallback {

    public interface OnGlobalLayoutAndMapReadyListener {
        void onMapReady(GoogleMap googleMap);
    }

    private final View mapView;
    private final OnGlobalLayoutAndMapReadyListener listener;

    private boolean viewReady;
    private GoogleMap googleMap;

    public OnMapAndViewReadyListener(SupportMapFragment mapFragment, OnGlobalLayoutAndMapReadyListener listener) {
        this.mapView = mapFragment.getView();
        this.listener = listener;

        // A view that already has a size is laid out; otherwise wait for its first layout.
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            viewReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onGlobalLayout() {
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        viewReady = true;
        callIfReady();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        callIfReady();
    }

    private void callIfReady() {
        if (viewReady && googleMap != null) {
            listener.onMapReady(googleMap);
        }
    }
}
