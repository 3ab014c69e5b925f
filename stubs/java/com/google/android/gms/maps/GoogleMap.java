// Stand-in for the Google Maps GoogleMap, for running the app without Google Play services.
// Nothing is drawn: the map records the markers, listeners, info window adapter, camera and
// my-location flag it is given, and exposes them through getters so tests can inspect them.
package com.google.android.gms.maps;

import android.location.Location;
import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }

    public interface OnMyLocationClickListener { void onMyLocationClick(@NonNull Location location); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private OnCameraIdleListener onCameraIdleListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean myLocationEnabled;

    public GoogleMap() {}

    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) { camera = update; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { onCameraIdleListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }

    // There is no location layer here, so the my-location listeners are never called.
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {}

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {}

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Markers in the order they were added. */
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    /** The last camera update passed to moveCamera, or null. */
    public CameraUpdate getCameraUpdate() { return camera; }

    public OnCameraIdleListener getOnCameraIdleListener() { return onCameraIdleListener; }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() { return onInfoWindowClickListener; }

    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
}
