package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the maps extensions library's Marker: a marker on a {@link GoogleMap}, with its
 * position, icon and the data the code hangs on it.
 */
public class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private BitmapDescriptor icon;
    private Object data;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void remove() {
        map.markers.remove(this);
    }
}
