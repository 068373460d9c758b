package uk.co.belvinia.engine2.position.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.util.ByteArray;
import uk.co.belvinia.engine2.util.Tween;

/**
 * Way Data Structure
 *
 * The first node is read from the first 4 bytes of the first node data.
 * Each following node starts with one byte:
 * 0 ends the node list,
 * 1 is followed by two unsigned short deltas (lat, lng),
 * any larger value holds <lat-nibble><lng-nibble>, each offset by 8.
 */
public class WayImpl extends AbstractWay
{
	/**
	 * Size of the first node record: an unsigned short lat followed by an unsigned short lng.
	 */
	public static final int RECORD_SIZE = 4;
	/**
	 * One shared geocoder serves every way and iterator, so decoding is not meant to run from
	 * several threads at once.
	 */
	private static Geocoder _geocoder = new Geocoder();
	/**
	 * Shared static state: changing these tweens affects every way.
	 */
	public static Tween tweenX = new Tween(-0.1d,4d,0,16);
	public static Tween tweenY = new Tween(-1d,1d,0,16);
	private ByteArray _key;
	private BoundingBox _boundingBox;
	private final ByteArray _firstNode;
	private ByteArray _nodeData;

	public WayImpl(ByteArray key, BoundingBox boundingBox, ByteArray firstNode, ByteArray nodeData)
	{
		_key = key;
		_boundingBox = boundingBox;
        _firstNode = firstNode;
        _nodeData = nodeData;
	}

	@Override
	public boolean isPositionWithin(Position pos, double tolerance)
	{
		// The cheap bounding box test runs first so most far positions skip decoding the node
		// list.
		if(!_boundingBox.contains(pos))
		{
			return false;
		}
		return isPositionWithin(pos,getPositions(), tolerance);
	}

	public Iterator<Position> getPositions()
	{
		return new Iterator<Position>(){
			// Two position objects are swapped in turn, so a returned position is overwritten two
			// calls later; copy it to keep it.
			private PositionImpl _n1 = new PositionImpl(0,0);
			private PositionImpl _n2 = new PositionImpl(0,0);
			private PositionImpl current = _n2;
			private int _offset = 0;
			private Position _last = null;
			private float _lastLatD = 0f;
			private float _lastLngD = 0f;
			private ByteArray _lastBytes = null;

			@Override
			public void remove()
			{
				throw new UnsupportedOperationException();
			}
			@Override
			public Position next() 
			{
				current = (current == _n1 ? _n2 : _n1);
				if(_last == null)
				{
					_last = current;
					_lastBytes = _firstNode.subArray(0,RECORD_SIZE);
					_geocoder.setPosition(_key, _lastBytes, current);
				}
				else
				{
					// A nibble step of one unit moves 16 / 95000 degrees, about 0.000168.
					float unitsPerDegree = 95000f;
					int header = _nodeData.getUnsignedByte(_offset);
					_offset++;
					if (header > 0x1) 
					{
						int latStep = WayImpl.decodeHiNibble(header) - 8;
						int lngStep = WayImpl.decodeLoNibble(header) - 8;
						// Most -ve = -8, most +ve = +7
						current.latLng().lat = (float) _last.latLng().lat + ((latStep * 16) / unitsPerDegree + _lastLatD);
						current.latLng().lng = (float) _last.latLng().lng + ((lngStep * 16) / unitsPerDegree + _lastLngD);
						// The absolute value is re-read from the geocoder so a later short-delta
						// record adds to the right base.
						_lastBytes = _geocoder.getValue(current);
					} 
					else if (header == 0x1) 
					{
						// Short deltas are unsigned and added to the previous shorts, so values
						// can only grow within this encoding.
						int latDS = _nodeData.getUnsignedShort(_offset);
						int lngDS = _nodeData.getUnsignedShort(_offset + 2);
						int oldShortLat = _lastBytes.getUnsignedShort(0);
						int oldShortLng = _lastBytes.getUnsignedShort(2);
                        int newShortLat = oldShortLat + latDS;
                        int newShortLng = oldShortLng + lngDS;
                        ByteArray bytes = new ByteArray(4);
                        bytes.setUnsignedShort(0, newShortLat);
                        bytes.setUnsignedShort(2, newShortLng);
                        _geocoder.setPosition(_key, bytes, current);
						_offset += 2 + 2;
                        _lastBytes = bytes;
					}
                    else
                    {
                        //End of positions
                        throw new NoSuchElementException();
                    }
					// The step just taken is kept so the next nibble record can be read as a
					// change from it.
					_lastLatD = (float) current.latLng().lat - (float) _last.latLng().lat;
					_lastLngD = (float) current.latLng().lng - (float) _last.latLng().lng;
					_last = current;
				}
				return current;
			}
			
			@Override
			public boolean hasNext()
			{
				// The first node always comes first, whatever the node data; after it a zero byte
				// ends the list.
				return _last == null || _nodeData.get(_offset) != (byte)0;
			}
		};
	}
	
	
	/**
	 * Checks that the value fits in an unsigned 16 bit number,
	 * the range [0,65535] inclusive.
	 * 
	 * @param v the value to check
	 */
	private static void checkUnsignedShortRange(int v) {
		if (v < 0 || v > 65535)
			throw new IllegalArgumentException("Value outside range");
	}
	
	

	/**
	 * Packs two nibbles into one byte value.
	 * 
	 * @param hiNibble the upper 4 bits
	 * @param loNibble the lower 4 bits
	 * @return a compressed position
	 */
	public static int encode(int hiNibble, int loNibble)
	{
		checkNibble(hiNibble);
		checkNibble(loNibble);
		// For example hi 9 and lo 7 give 0x97, which decodes back to lat +1 and lng -1.
		int b = (hiNibble << 4) | loNibble;
		checkPositiveByte(b);

		return b;
	}

	private static void checkPositiveByte(int b)
	{
		if (b < 0 || 255 < b)
			throw new IllegalArgumentException("Byte " + b + " outside of byte range [0,255] inclusive");
	}

	private static void checkNibble(int nibble)
	{
		if (0 > nibble || nibble > 15)
			throw new IllegalArgumentException("Nibble " + nibble + " outside of range 0..15 inclusive");
	}
	

	public static int decodeHiNibble(int value)
	{
		return (value & 0xf0) >>> 4;
	}

	public static int decodeLoNibble(int value)
	{
		return value & 0xf;
	}

	public boolean allNodesInBoundingBox()
	{
		Iterator<Position> positions = getPositions();
		while(positions.hasNext())
		{
			Position pos = positions.next();
			if(!_boundingBox.contains(pos))
			{
				return false;
			}
		}
		return true;
	}

    @Override
    public BoundingBox getBoundingBox()
    {
        return _boundingBox;
    }
}
