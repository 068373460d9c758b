package com.androidmapsextensions;

import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps extensions library's GoogleMap: keeps the markers and lines put on it so
 * they can be read back; it draws nothing. A tap on a marker is made with {@link #tap(Marker)}.
 */
public class GoogleMap extends com.google.android.gms.maps.GoogleMap {

    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The stand-in shows no location. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** The stand-in takes no taps on the map itself, so the listener is never called. */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap on the marker, as the user makes it on the screen. */
    public void tap(Marker marker) {
        // The listener's result is ignored; the real map centres on the marker and opens its info
        // window when it returns false.
        if (markerClickListener != null)
            markerClickListener.onMarkerClick(marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** A copy, so the caller can remove markers while it walks the list. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** A copy, so the caller can remove lines while it walks the list. */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
