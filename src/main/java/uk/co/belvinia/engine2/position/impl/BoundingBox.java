/*
 * A latitude/longitude box widened by a margin, used to test whether positions fall inside. The
 * constructor shifts the minimum corner by the margin at bearings 180 and 270, then moves the
 * maximum corner outward by the same degree offsets.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.Position;

public class BoundingBox {

    private float _minLat; // SW
    private float _minLng; // SW
    private float _maxLng; // NE
    private float _maxLat; // NE

    private float _extensionRadius;
    
    public BoundingBox(float minLat, float maxLat, float minLng, float maxLng, float extensionRadius) {
        PositionImpl minPosition = new PositionImpl(minLat, minLng);
        
        _minLat = (float) minPosition.getPosition(180, extensionRadius).latLng().lat;
        _minLng = (float) minPosition.getPosition(270, extensionRadius).latLng().lng;
        
        // The offset found at the minimum corner is reused, so if minLat 50 moves to 49.99, maxLat
        // 51 becomes 51.01. The longitude offset is measured at minLat, so at maxLat it can differ
        // in metres from the margin.
        _maxLat = minLat - _minLat + maxLat;
        _maxLng = minLng - _minLng + maxLng;
        
        _extensionRadius = extensionRadius;
    }

    @Override
    public String toString() {
        return "BoundingBox [(" + _minLat + ", " + _minLng + ")-(" + _maxLat + ", " + _maxLng + ")]";
    }

    public boolean contains(Position position) {
        LatLng ll = position.latLng();
        return _minLat <= ll.lat && ll.lat <= _maxLat
            && _minLng <= ll.lng && ll.lng <= _maxLng;
    }

    /**
     * The radius only has to be below the margin set at construction. It does not change the test
     * itself, which is the same as in the one-argument form.
     */
    public boolean contains(Position position, double radius) {
        if (radius >= _extensionRadius) {
            throw new IllegalArgumentException("radius (" + radius + ") larger than extensionRadius (" + _extensionRadius + " so results not valid");
        }
        LatLng ll = position.latLng();
        return _minLat <= ll.lat && ll.lat <= _maxLat
            && _minLng <= ll.lng && ll.lng <= _maxLng;
    }
}
