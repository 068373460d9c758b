/*
 * Converts between latitude/longitude and a compact byte encoding in which each coordinate becomes
 * a three-byte number: one key byte naming a coarse cell and two value bytes locating the point
 * inside it. setKeyValue normalises a position and splits the two coordinates into a two-byte key
 * (latitude then longitude) and a four-byte value (same order); setPosition reverses this. Cell
 * corners and the set of cell keys covering a box around a position are derived from the same
 * encoding, and a static great-circle midpoint helper sits alongside.
 */
package uk.co.belvinia.engine2.position.impl;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.util.ByteArray;
import uk.co.belvinia.engine2.util.MathLib;

public final class Geocoder {

	public final static byte KEY_LENGTH = 1;
	public final static byte VALUE_LENGTH = 2;

	private final int _keyLength;
	private final int _valueLength;

	private final float _targetRange;

	public Geocoder() {
		this(KEY_LENGTH, VALUE_LENGTH);
	}

	private Geocoder(int keyLength, int valueLength) {
		_keyLength = keyLength;
		_valueLength = valueLength;
		_latKeyValue = new ByteArray(keyLength + valueLength);
		_lngKeyValue = new ByteArray(keyLength + valueLength);

		// Number of distinct steps per coordinate: 2 to the power of eight times the
		// key-plus-value byte count, i.e. 2^24 = 16777216 with the default lengths.
		_targetRange = (float) MathLib.pow(2, (keyLength + valueLength) * 8);
	}

	/**
	 * Scratch buffers of key-plus-value length shared by setPosition and setKeyValue; each call
	 * overwrites them, so calls on one instance must not overlap.
	 */
	public ByteArray _latKeyValue;
	public ByteArray _lngKeyValue;
	
	public final void setPosition(ByteArray key, ByteArray value, Position position) {
		
		// Reassembles each coordinate's three bytes from the split key and value before decoding
		// them into numbers.
		separateKeyValueIntoLatLng(key, value, _latKeyValue, _lngKeyValue);
		
		long normalisedLat = KeyValueConverter.fromKeyValue(_latKeyValue, _keyLength, _valueLength);
		long normalisedLng = KeyValueConverter.fromKeyValue(_lngKeyValue, _keyLength, _valueLength);		
				
		// Denormalising inverts normalise: a normalised latitude of 8388608 gives 8388608 × 180 /
		// 16777216 − 90 = 0.
		float lat = denormalise(-90.0f, 90.0f, normalisedLat);
		float lng = denormalise(-180.0f, 180.0f, normalisedLng);
		
		LatLng coordinates = position.latLng();
		coordinates.lat = lat;
		coordinates.lng = lng;
	}
	
	public final void setKeyValue(Position position, ByteArray key, ByteArray value) {
		
		LatLng coordinates = position.latLng();
		float lat = (float) coordinates.lat; 
		float lng = (float) coordinates.lng;
		// Example: latitude 0 becomes round(90 × 16777216 / 180) = 8388608, and longitude 0
		// likewise becomes round(180 × 16777216 / 360) = 8388608.
		long normalisedLat = normalise(-90.0f, 90.0f, lat);
		long normalisedLng = normalise(-180.0f, 180.0f, lng);
		
		KeyValueConverter.toKeyValue(normalisedLat, _latKeyValue);
		KeyValueConverter.toKeyValue(normalisedLng, _lngKeyValue);
		
		combineLatLngIntoKeyValue(_latKeyValue, _lngKeyValue, key, value);
	}
	
	/**
	 * Inverse of combineLatLngIntoKeyValue below, writing each coordinate's key and value bytes
	 * into the lat and lng buffers passed in.
	 */
	final void separateKeyValueIntoLatLng(ByteArray key, ByteArray value, ByteArray lat, ByteArray lng) {
		
		lat.copyIn(key, 0, 0, _keyLength);
		lng.copyIn(key, _keyLength, 0, _keyLength);
		lat.copyIn(value, 0, _keyLength, _valueLength);
		lng.copyIn(value, _valueLength, _keyLength, _valueLength);

	}

	/**
	 * Each coordinate buffer holds its key bytes first, then its value bytes; the key receives the
	 * latitude then the longitude key bytes, and the value receives the latitude then the
	 * longitude value bytes.
	 */
	final void combineLatLngIntoKeyValue(ByteArray lat, ByteArray lng, ByteArray key, ByteArray value) {
		
		key.copyIn(lat, 0, 0, _keyLength);
		key.copyIn(lng, 0, _keyLength, _keyLength);
		value.copyIn(lat, _keyLength, 0, _valueLength);
		value.copyIn(lng, _keyLength, _valueLength, _valueLength);

	}

	/**
	 * Maps value from [min, max] onto [0, _targetRange], rounding to the nearest step.
	 */
	private long normalise(float min, float max, float value) {
		float valueRange = max - min;
		long normalisedValue = MathLib.round((value - min) * _targetRange / valueRange);
		return normalisedValue;
	}

	private float denormalise(float min, float max, long normalisedValue) {
		float valueRange = max - min;
		float value = ((normalisedValue * valueRange) / _targetRange) + min;
		return value;
	}

	/**
	 * Runs the full encoding and returns only the key half; getValue below does the same for the
	 * value half, so asking for both encodes twice.
	 */
	public final ByteArray getKey(Position position) {
		ByteArray key = new ByteArray(_keyLength * 2);
		ByteArray value = new ByteArray(_valueLength * 2);
		setKeyValue(position, key, value);
		return key;
	}

	public final ByteArray getValue(Position position) {
		ByteArray key = new ByteArray(_keyLength * 2);
		ByteArray value = new ByteArray(_valueLength * 2);
		setKeyValue(position, key, value);
		return value;
	}

	/**
	 * Great-circle midpoint of two positions by the formula below; inputs are converted to radians
	 * and the result back to degrees before being narrowed to float.
	 */
	public static final void midpoint(PositionImpl left, PositionImpl right, PositionImpl output) {

		//Bx = cos(θb) * cos(d32)
		//By = cos(θb) * sin(d32)
		//θm = atan2( sinθa + sinθb , √( (cosθa + Bx)² + By² ) )
		//λm = λ1 + atan2(By, cosθa + Bx)

		double lat1 = MathLib.toRadians(left.latLng().lat);
		double lat2 = MathLib.toRadians(right.latLng().lat);
		double lon1 = MathLib.toRadians(left.latLng().lng);
		double lon2 = MathLib.toRadians(right.latLng().lng);
		
		double dLon = lon2-lon1;

		double Bx = MathLib.cos(lat2) * MathLib.cos(dLon);
		double By = MathLib.cos(lat2) * MathLib.sin(dLon);

		double lat3 = MathLib.toDegrees(PositionImpl.atan2(MathLib.sin(lat1) + MathLib.sin(lat2),
				MathLib.sqrt((MathLib.cos(lat1) + Bx) * (MathLib.cos(lat1) + Bx) + By * By)));

		double lon3 = MathLib.toDegrees(lon1 + PositionImpl.atan2(By, MathLib.cos(lat1) + Bx));

		output.latLng().lat = (float) lat3;
		output.latLng().lng = (float) lon3;

	}

	/**
	 * The key fixes the cell; setting both value halves to all 0x00 or all 0xff bytes gives that
	 * cell's lowest and highest point along each axis. Corners are added in the order
	 * low-lat/low-lng, high-lat/low-lng, high/high, low-lat/high-lng.
	 */
	public final List getCellCorners(ByteArray key) {

		List ret = new ArrayList();

		ByteArray cornerValue = new ByteArray(_valueLength * 2);
		
		ByteArray latValue = cornerValue.subArray(0, _valueLength); 		
		ByteArray lngValue = cornerValue.subArray(_valueLength, _valueLength); 		
		
		latValue.fill((byte) 0);
		lngValue.fill((byte) 0);
		PositionImpl ll = new PositionImpl();
		setPosition(key, cornerValue, ll);
		ret.add(ll);
		
		latValue.fill((byte) 0xff);		
		lngValue.fill((byte) 0x00);
		PositionImpl hl = new PositionImpl();
		setPosition(key, cornerValue, hl);
		ret.add(hl);
		
		latValue.fill((byte) 0xff);
		lngValue.fill((byte) 0xff);
		PositionImpl hh = new PositionImpl();
		setPosition(key, cornerValue, hh);
		ret.add(hh);
		
		latValue.fill((byte) 0x00);
		lngValue.fill((byte) 0xff);
		PositionImpl lh = new PositionImpl();
		setPosition(key, cornerValue, lh);
		ret.add(lh);

		return ret;
	}

	public final List getCellCorners(PositionImpl position) {
		return getCellCorners(getKey(position));
	}

	/**
	 * Encodes the position and returns its latitude key byte as a number, i.e. the row of cells it
	 * falls in; getLngNum gives the column the same way.
	 */
	public final long getLatNum(Position position) {
		PositionImpl pos = new PositionImpl(position.latLng().lat, position.latLng().lng);
		KeyValue kv = new KeyValue(getKey(pos), getValue(pos));
		return KeyValueConverter.fromCode(kv.getLatKey(), KEY_LENGTH);
	}

	public final long getLngNum(Position position) {
		PositionImpl pos = new PositionImpl(position.latLng().lat, position.latLng().lng);
		KeyValue kv = new KeyValue(getKey(pos), getValue(pos));
		return KeyValueConverter.fromCode(kv.getLngKey(), KEY_LENGTH);
	}

	/**
	 * Finds the positions radius away due south, north, west and east, takes their cell row and
	 * column numbers, and returns the key of every cell in that rectangle, columns in the outer
	 * loop. Example: rows 10 to 11 and columns 20 to 22 give 2 × 3 = 6 keys.
	 */
	public final List getKeysInBox(Position position, float radius) {
		
		PositionImpl pos = new PositionImpl(position.latLng().lat, position.latLng().lng);
		
		float bearingUp = 0.0f;
		float bearingRight = 90.0f;
		float bearingLeft = 270.0f;
		float bearingDown = 180.0f;
		 
		long latNumDown = getLatNum(pos.getPosition(bearingDown, radius));
		long latNumUp = getLatNum(pos.getPosition(bearingUp, radius));

		long lngNumLeft = getLngNum(pos.getPosition(bearingLeft, radius));
		long lngNumRight = getLngNum(pos.getPosition(bearingRight, radius));

		List ret = new ArrayList();
		for (long lngNum = lngNumLeft; lngNum <= lngNumRight; lngNum++) {
			for (long latNum = latNumDown; latNum <= latNumUp; latNum++) {
				ret.add(getKey(lngNum, latNum));
			}
		}

		return ret;
	}

	/**
	 * Although the longitude number comes first in the parameters, the key is written latitude
	 * first, matching the layout used by setKeyValue.
	 */
	public static final ByteArray getKey(long lngNum, long latNum) {
		ByteArray neighbourKey = new ByteArray(KEY_LENGTH * 2);
		KeyValueConverter.toKeyValue(latNum, neighbourKey.subArray(0, KEY_LENGTH));
		KeyValueConverter.toKeyValue(lngNum, neighbourKey.subArray(KEY_LENGTH, KEY_LENGTH));
		return neighbourKey;
	}

	/**
	 * These four copy one coordinate's part of a key or value into dest using the static default
	 * lengths, which every instance also uses since the only public constructor passes them.
	 */
	public final void getLatKey(ByteArray key, ByteArray dest) {
		key.subArray(0, KEY_LENGTH, dest);
	}

	public final void getLngKey(ByteArray key, ByteArray dest) {
		key.subArray(KEY_LENGTH, KEY_LENGTH, dest);
	}

	public final void getLatValue(ByteArray value, ByteArray dest) {
		value.subArray(0, VALUE_LENGTH, dest);
	}

	public final void getLngValue(ByteArray value, ByteArray dest) {
		value.subArray(VALUE_LENGTH, VALUE_LENGTH, dest);
	}


}
