// Stand-in for the Google Maps OnMapReadyCallback, for running the app without Google Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
