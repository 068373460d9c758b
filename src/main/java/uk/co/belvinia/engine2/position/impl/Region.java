/*
 * Describes a square area around a centre as the block of two-byte cells it covers, plus latitude
 * and longitude value bounds used inside the cells on its edges. The constructor computes two
 * opposite corners, encodes each through the Geocoder into key and value, and keeps each one's
 * byte parts. Callers walk latCellCount by lngCellCount keys from getCellKey, while getSubRegion
 * tells, for one cell key, whether the cell is outside, fully inside or on an edge where
 * SubRegion.contains must check each value. Longitude keys may wrap past 255 to 0, marked flipped
 * when the max key is below the min key.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.util.ByteArray;

public final class Region {

    private ByteArray _minLatKey = new ByteArray();
    private ByteArray _minLatValue = new ByteArray();
    private ByteArray _maxLatKey = new ByteArray();
    private ByteArray _maxLatValue = new ByteArray();

    private ByteArray _minLngKey = new ByteArray();
    private ByteArray _minLngValue = new ByteArray();
    private ByteArray _maxLngKey = new ByteArray();
    private ByteArray _maxLngValue = new ByteArray();
    
    /**
     * Scratch buffers overwritten on every getSubRegion or SubRegion.contains call, so their
     * contents hold only within one call.
     */
    private ByteArray _tmpLatKey = new ByteArray();
    private ByteArray _tmpLngKey = new ByteArray();
    private ByteArray _tmpLatValue = new ByteArray();
    private ByteArray _tmpLngValue = new ByteArray();
    
    private ByteArray _minValue = new ByteArray(4);
    private ByteArray _maxValue = new ByteArray(4);
    private Geocoder _geocoder = new Geocoder();
    private LatLng _min;
    private LatLng _max;
    private int _minLat;
    private int _maxLat;
    private int _minLng;
    private int _maxLng;

    public Region(Position centre, float radius) {
        // sqrt(2) times radius reaches the corner of a square whose half-width is radius; radius
        // 100 gives about 141.42.
        float diagonal = (float)Math.sqrt(2.0) * radius;
        Position min = centre.getPosition(225.0, diagonal);
        Position max = centre.getPosition( 45.0, diagonal);
        _min = min.latLng();
        _max = max.latLng();

        ByteArray minKey = new ByteArray(2);
        ByteArray maxKey = new ByteArray(2);
        _geocoder.setKeyValue(min, minKey, _minValue);
        _geocoder.setKeyValue(max, maxKey, _maxValue);
        _geocoder.getLatKey(minKey, _minLatKey);
        _geocoder.getLatValue(_minValue, _minLatValue);
        _geocoder.getLatKey(maxKey, _maxLatKey);
        _geocoder.getLatValue(_maxValue, _maxLatValue);
        _geocoder.getLngKey(minKey, _minLngKey);
        _geocoder.getLngValue(_minValue, _minLngValue);
        _geocoder.getLngKey(maxKey, _maxLngKey);
        _geocoder.getLngValue(_maxValue, _maxLngValue);
        
        // Unsigned reads keep cell indexes in 0 to 255, so the count and key arithmetic below work
        // on plain ints.
        _minLat = _minLatKey.getUnsignedByte(0);
        _maxLat = _maxLatKey.getUnsignedByte(0);
        _minLng = _minLngKey.getUnsignedByte(0);
        _maxLng = _maxLngKey.getUnsignedByte(0);
    }

    public boolean contains(Position ll) {
        LatLng latLng = ll.latLng();
        // Bounds are strict, so a point exactly on an edge is outside.
        return _min.lat < latLng.lat && latLng.lat < _max.lat
            && _min.lng < latLng.lng && latLng.lng < _max.lng;
    }

    public SubRegion getSubRegion(ByteArray key) {
        SubRegion region = null;

        boolean flipped;
        // Flipped means the longitude block wraps: min 250 and max 3 cover 250 to 255 and 0 to 3.
        if (_maxLng - _minLng < 0) {
            flipped = true;
        } else {
            flipped = false;
        }
        
        _geocoder.getLatKey(key, _tmpLatKey);
        _geocoder.getLngKey(key, _tmpLngKey);

        // A compare of zero marks a key on that edge of the block; the stored compares later
        // decide which value bounds SubRegion.contains must check.
        int compareMinLatKey = _minLatKey.compareTo(_tmpLatKey);
        if (compareMinLatKey <= 0) {
            int compareMaxLatKey = _maxLatKey.compareTo(_tmpLatKey);
            if (compareMaxLatKey >= 0) {
                int compareMinLngKey;
                int compareMaxLngKey;
                // Unwrapped, a key before the min or after the max longitude key lies outside.
                if (!flipped) {
                    compareMinLngKey = _minLngKey.compareTo(_tmpLngKey);
                    if (compareMinLngKey > 0) {
                        return region;
                    }
                    compareMaxLngKey = _maxLngKey.compareTo(_tmpLngKey);
                    if (compareMaxLngKey < 0) {
                        return region;
                    }
                } else {
                    compareMinLngKey = _minLngKey.compareTo(_tmpLngKey);
                    compareMaxLngKey = _maxLngKey.compareTo(_tmpLngKey);
                    // Wrapped, a key is outside only when it is both before the min and after the
                    // max key, that is in the gap; with min 250 and max 3, a key sorting between 3
                    // and 250 is rejected.
                    if (compareMinLngKey > 0 && compareMaxLngKey < 0) {
                        return region;
                    }
                }
                region = new SubRegion(compareMinLatKey, compareMaxLatKey, compareMinLngKey, compareMaxLngKey, flipped);
            }
        }
        return region;
    }

    public int latCellCount() {
        // Inclusive count: min 10 and max 12 give 3 rows.
        return _maxLat - _minLat + 1;
    }

    public int lngCellCount() {
    	int i = (_maxLng - _minLng + 1);
    	// Adds 256 when longitude wraps: min 250 and max 3 give 3 - 250 + 1 = -246, then 10
    	// columns.
    	if (i < 0)
    		i += 256;
        return i;
    }

    public ByteArray getCellKey(int latIndex, int lngIndex) {
        ByteArray key = new ByteArray(2);
        // Masking with 0xFF wraps the index, so min 250 plus offset 7 yields key byte 1.
        key.setData((byte)((_minLat + latIndex) & 0xFF), 0);
        key.setData((byte)((_minLng + lngIndex) & 0xFF), 1);
        return key;
    }

    @Override
    public String toString() {
        return "Region("
                + _min.lat + "-" + _max.lat + ", "
                + _min.lng + "-" + _max.lng + ")";
    }

    /**
     * Result of getSubRegion for one cell, keeping the four key compares so value checks run only
     * on the edges the cell sits on.
     */
    public final class SubRegion {
        private final int _compareMinLatKey;
        private final int _compareMaxLatKey;
        private final int _compareMinLngKey;
        private final int _compareMaxLngKey;
        private final boolean _flipped;

        private SubRegion(int compareMinLatKey,
                int compareMaxLatKey,
                int compareMinLngKey,
                int compareMaxLngKey,
                boolean flipped) {
            _compareMinLatKey = compareMinLatKey;
            _compareMaxLatKey = compareMaxLatKey;
            _compareMinLngKey = compareMinLngKey;
            _compareMaxLngKey = compareMaxLngKey;
            _flipped = flipped;
        }

        public boolean contains(ByteArray value) {
            Region.this._geocoder.getLatValue(value, _tmpLatValue);
            Region.this._geocoder.getLngValue(value, _tmpLngValue);

            // Inside edge cells the value bounds apply; when wrapped an edge cell is on one
            // longitude edge only, so the other bound's compare is non-zero and passes.
            return (_compareMinLatKey != 0 || Region.this._minLatValue.compareTo(Region.this._tmpLatValue) <= 0)
                    && (_compareMaxLatKey != 0 || Region.this._maxLatValue.compareTo(Region.this._tmpLatValue) >= 0)
                    && (_flipped
                            ? (_compareMinLngKey != 0 || Region.this._minLngValue.compareTo(Region.this._tmpLngValue) <= 0)
                                && (_compareMaxLngKey != 0 || Region.this._maxLngValue.compareTo(Region.this._tmpLngValue) >= 0)
                            : (_compareMinLngKey != 0 || Region.this._minLngValue.compareTo(Region.this._tmpLngValue) <= 0)
                                && (_compareMaxLngKey != 0 || Region.this._maxLngValue.compareTo(Region.this._tmpLngValue) >= 0));
        }
        
        public boolean isEntirelyInRegion() {
            // No compare is zero, so the cell lies on no edge and every value in it is inside
            // without checking.
            return _compareMinLatKey != 0 && _compareMaxLatKey != 0 && _compareMinLngKey != 0 && _compareMaxLngKey != 0;
        }

        public int fromIndex(AbstractCell cell) {
            // On the minimum latitude edge the scan starts at the cell's floor for the minimum
            // latitude value; elsewhere it starts at the first node.
            return isAtMinLat() ? cell.floor(_minLatValue) : 0;
        }
        
        public int toIndex(GeodataCell cell) {
            // On the maximum latitude edge the scan ends at the cell's ceiling for the maximum
            // latitude value; elsewhere it ends at the last node.
            return isAtMaxLat() ? cell.ceiling(_maxLatValue) : cell.getNodeCount() - 1;
        }
        
        public boolean isAtMinLat() {
            return _compareMinLatKey == 0;
        }

        public boolean isAtMaxLat() {
            return _compareMaxLatKey == 0;
        }

    }

}
