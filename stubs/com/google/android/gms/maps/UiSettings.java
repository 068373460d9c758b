package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings. The stand-in map draws no controls and takes no gestures,
 * so the settings change nothing.
 */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
