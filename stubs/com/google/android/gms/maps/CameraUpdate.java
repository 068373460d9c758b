package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' CameraUpdate: a camera move. The stand-in map has no camera, so it
 * carries nothing.
 */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
