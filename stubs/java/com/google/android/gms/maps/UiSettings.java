// Stand-in for the Google Maps UiSettings, for running the app without Google Play services.
// It only remembers the flags it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean allGesturesEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {}

    public void setAllGesturesEnabled(boolean enabled) { allGesturesEnabled = enabled; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }

    public boolean isAllGesturesEnabled() { return allGesturesEnabled; }

    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
}
