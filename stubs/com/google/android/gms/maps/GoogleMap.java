package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' GoogleMap. It draws nothing, so camera moves change nothing.
 */
public class GoogleMap {

    public void animateCamera(CameraUpdate update) {
    }

    public void moveCamera(CameraUpdate update) {
    }
}
