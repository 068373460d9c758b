/*
 * Holds a two-byte cell key and a four-byte value and splits each into latitude and longitude
 * parts: the first key byte and first two value bytes for latitude, the second key byte and last
 * two value bytes for longitude.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.util.ByteArray;

public class KeyValue {

    private ByteArray _latKey;
    private ByteArray _latValue;
    private ByteArray _lngKey;
    private ByteArray _lngValue;
    public ByteArray _key;
    public ByteArray _value;

    public KeyValue() {
        _key = new ByteArray(2);
        _value = new ByteArray(4);
    }

    public KeyValue(ByteArray key, ByteArray value) {
        setKeyValue(key, value);
    }

    public void setKeyValue(ByteArray key, ByteArray value) {
        // Both lengths are checked before any field changes, so a rejected pair leaves the
        // previous key, value and parts in place.
        if (key.length() != 2) {
            throw new IllegalArgumentException("key length " + key.length() + " should be 2");
        }
        if (value.length() != 4) {
            throw new IllegalArgumentException("value length " + value.length() + " should be 4");
        }
        _key = key;
        _value = value;

        _latKey = key.subArray(0, 1);
        _lngKey = key.subArray(1, 1);
        _latValue = value.subArray(0, 2);
        _lngValue = value.subArray(2, 2);
    }

    public ByteArray getKey() {
        return _key;
    }

    public ByteArray getValue() {
        return _value;
    }

    public ByteArray getLatKey() {
        return _latKey;
    }

    public ByteArray getLngKey() {
        return _lngKey;
    }

    public ByteArray getLatValue() {
        return _latValue;
    }

    public ByteArray getLngValue() {
        return _lngValue;
    }

}
