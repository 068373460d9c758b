/*
 * Holds one cell's geodata, read from a binary stream in fixed order: counts, way bounding boxes,
 * node position values, per-way records, way node bytes, connections, connection offsets, type
 * masks and names, each section closed by a 'g','C' marker. A node is identified by its index,
 * which selects its four-byte value, connection offset, type mask and name; the Geocoder turns the
 * cell key plus that value into coordinates. Ways are decoded lazily on first access and cached,
 * while edges and transport node objects are built afresh on each request, edges resolving
 * destinations in other cells through a CellIndex.
 */
package uk.co.belvinia.engine2.position.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.co.belvinia.engine2.graph.impl.GraphGeodataEdge;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.Way;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.ByteArray;

public class GeodataCell extends AbstractCell {

	public final static int CONNECTION_RECORD_SIZE_IN_BYTES = 11;
	/**
	 * Each node's position value: two latitude value bytes then two longitude value bytes, decoded
	 * by the Geocoder together with the cell key.
	 */
	public final static int VALUE_RECORD_SIZE_IN_BYTES = 4;

	private final static int DISTANCE_SIZE_IN_BYTES = 2;
	private final static int TIME_SIZE_IN_BYTES = 2;
	private final static int LAYER_SIZE_IN_BYTES = 2;
	private final static int TYPE_SIZE_IN_BYTES = 1;

	byte[] _boundingBoxes;
	int _nodeCount;
	private int _wayCount;
	private ByteArray _boundingBoxData;
	private ByteArray _nodeData;
	private ByteArray _wayFirstNodeData;
	private ByteArray _wayNodeData;
	private ByteArray _connections;
	/**
	 * Indexed by node index, like _typeMasks, _names and the four-byte records in _nodeData.
	 */
	private int[] _connectionOffsets;
	byte[] _typeMasks;
	String[] _names;
	private Way[] _ways;

	private Geocoder _geocoder = new Geocoder();

	/**
	 * Scratch values rebuilt by every getBoundingBox call.
	 */
	private ByteArray _bbMin = new ByteArray(4);
	private ByteArray _bbMax = new ByteArray(4);

	private ByteArray _key;
	
	private final float _onRailTrackRadius;

	public GeodataCell(ByteArray key, float onRailTrackRadius) {
		_key = key;
		_onRailTrackRadius = onRailTrackRadius;
	}

	public GeodataCell(DataInputStream din, ByteArray key, float onRailTrackRadius) throws IOException {
		this(key, onRailTrackRadius);
		// Counts are stored as unsigned 16-bit numbers, so each can be up to 65535.
		_nodeCount = readShortAsInt(din);
		_wayCount = readShortAsInt(din);

		// Every section is followed by the two-byte marker checked here, so a length mismatch in
		// any section is caught at the next marker.
		assertBoundary(din);

		// The bytes are kept only in _boundingBoxData; the field _boundingBoxes is left unset.
		byte[] boundingBoxValues = new byte[_wayCount * 4];
		// Four bytes per way, decoded in getBoundingBox.
		din.readFully(boundingBoxValues);
		_boundingBoxData = new ByteArray(boundingBoxValues);

		assertBoundary(din);

		byte[] nodeValues = new byte[_nodeCount * VALUE_RECORD_SIZE_IN_BYTES];
		din.readFully(nodeValues);
		_nodeData = new ByteArray(nodeValues);

		assertBoundary(din);

		// Fixed-size per-way records, later sliced by way index in getWays.
		byte[] wayFirstNodeValues = new byte[_wayCount * WayImpl.RECORD_SIZE];
		din.readFully(wayFirstNodeValues);
		_wayFirstNodeData = new ByteArray(wayFirstNodeValues);

		assertBoundary(din);

		// The way node and connection sections vary in length, so each is preceded by its byte
		// count as an int.
		int wayBytes = din.readInt();
		byte[] wayNodeData = new byte[wayBytes];
		din.readFully(wayNodeData);
		_wayNodeData = new ByteArray(wayNodeData);

		assertBoundary(din);

		int connectionsDataLength = din.readInt();
		byte[] connections = new byte[connectionsDataLength];
		din.readFully(connections);
		_connections = new ByteArray(connections);

		assertBoundary(din);

		// One int per node giving where its connection record starts in _connections.
		_connectionOffsets = new int[_nodeCount];
		for (int count = 0; count < _nodeCount; count++) {
			_connectionOffsets[count] = din.readInt();
		}

		assertBoundary(din);

		_typeMasks = new byte[_nodeCount];
		for (int count = 0; count < _nodeCount; count++) {
			_typeMasks[count] = din.readByte();
		}

		assertBoundary(din);

		_names = new String[_nodeCount];
		for (int count = 0; count < _nodeCount; count++) {
			// Names are read with readUTF, a two-byte length followed by modified UTF-8.
			_names[count] = din.readUTF();
		}

		assertBoundary(din);
	}

	private void assertBoundary(DataInputStream din) throws IOException {
		// read() returns -1 at end of stream, which also fails the check and raises the error.
		int magic1 = din.read();
		int magic2 = din.read();
		if (magic1 != (int) 'g' || magic2 != (int) 'C') {
			throw new RuntimeException("Geodata error");
		}
	}

	/**
	 * Builds every Way on the first call and caches the array; later calls return the cache. Ways
	 * lie back to back in _wayNodeData, so each way's slice starts where the previous one ended.
	 */
	private Way[] getWays() {

		if (_ways == null) {

			int wayOffset = 0;
			_ways = new Way[_wayCount];
			for (int count = 0; count < _wayCount; count++) {

				// a way's node records end at a zero byte; marker 1 is followed by 4 extra bytes
				int nodeOffset = wayOffset;
				int read = _wayNodeData.get(nodeOffset);
				while (read != 0) {
					nodeOffset++;
					if (read == 1) {
						nodeOffset += 4;
					}
					read = _wayNodeData.get(nodeOffset);
				}
				// Steps past the zero terminator. Example: bytes 2, 1, a, b, c, d, 0 give 2 →
				// offset 1, marker 1 → offset 6, the zero at offset 6 ends the loop, and this step
				// makes the way span 7 bytes.
				nodeOffset++;

				_ways[count] = new WayImpl(_key, getBoundingBox(count),
						_wayFirstNodeData.subArray(count * WayImpl.RECORD_SIZE, WayImpl.RECORD_SIZE), _wayNodeData.subArray(wayOffset, nodeOffset - wayOffset));

				wayOffset = nodeOffset;

			}
		}

		return _ways;
	}

	private static int readShortAsInt(DataInputStream din) throws IOException {
		return din.readShort() & 0xffff;
	}

	@Override
	public String toString() {

		StringBuilder s = new StringBuilder();
		s.append("Cell [key = " + _key + ", " + _nodeCount + " nodes, " + _wayCount + " ways, " + _nodeCount
				+ " total nodes]");

		for (int count = 0; count < _nodeCount; count++) {
			TransportNode node = getTransportNode(count);
			ByteArray value = _nodeData.subArray(count * VALUE_RECORD_SIZE_IN_BYTES, VALUE_RECORD_SIZE_IN_BYTES);
			s.append(node + "[" + value + "]\n");
		}

		return s.toString();
	}

	private TransportNode getTransportNode(int index) {
		// Coordinates start at zero and are overwritten by the Geocoder from the cell key and the
		// node's four value bytes.
		TransportNode node = new CellTransportNodeImpl(_key, index, 0.0f, 0.0f, _names[index], _typeMasks[index]);
		ByteArray value = _nodeData.subArray(index * VALUE_RECORD_SIZE_IN_BYTES, VALUE_RECORD_SIZE_IN_BYTES);
		_geocoder.setPosition(_key, value, node);
		return node;
	}
	
	public void getValue(int index, ByteArray output) {
		_nodeData.subArray(index * VALUE_RECORD_SIZE_IN_BYTES, VALUE_RECORD_SIZE_IN_BYTES, output);
	}

	@Override
	protected ByteArray getLatValue(int index, ByteArray output) {
		// Only the first two bytes of the record, the latitude value.
		_nodeData.subArray(index * VALUE_RECORD_SIZE_IN_BYTES, Geocoder.VALUE_LENGTH, output);
		return output;
	}
	
	public List<GraphGeodataEdge> getEdges(CellIndex cellIndex, CellTransportNodeImpl node) throws IOException {

		int index = node.getIndex();
		// Record layout at this offset: one unsigned count byte, then per connection a two-byte
		// destination field, an optional two-byte external cell key, a two-byte distance, an
		// optional two-byte time and a two-byte layer.
		int offset = _connectionOffsets[index];

		List<GraphGeodataEdge> edges = new ArrayList<GraphGeodataEdge>();
		
		int connectionCount = _connections.getUnsignedByte(offset);
		offset += 1;
		
		// Scratch holders reused for every connection; the external key is consumed by
		// cellIndex.get within the same iteration before the next one overwrites it.
		ByteArray externalDestinationKey = new ByteArray();
		ByteArray destinationIndex = new ByteArray();
		ByteArray distance = new ByteArray();
		ByteArray minTrainTravelTimeInMinutes = new ByteArray();
		ByteArray layer = new ByteArray();
		
		for (int count = 0; count < connectionCount; count++) {
			
			_connections.subArray(offset, 2, destinationIndex);
			offset += 2;
			
			// low 10 bits: destination node index; upper bits: metadata flags and travel type
			int destination = destinationIndex.getUnsignedShort(0);
			// Example: field 0x1C05 gives node 5 and metadata 7: bit 0 set means an external cell
			// key follows, bit 1 set means a travel time follows, and 7 >> 2 = 1 is the travel
			// type ordinal.
			int metadata = (destination >>> 10);
			
			ByteArray destinationKey;
			// Without the external flag the destination lies in this cell.
			if ( (metadata & 1) != 0 ) {
				destinationKey = externalDestinationKey;
				_connections.subArray(offset, 2, externalDestinationKey);
				offset += 2;
			} else {
				destinationKey = _key;
			}
			
			int typeOrdinal = metadata >> 2;
			TravelMethod type = TravelMethod.forTypeOrdinal((byte) typeOrdinal);

			_connections.subArray(offset, DISTANCE_SIZE_IN_BYTES, distance);
			offset += DISTANCE_SIZE_IN_BYTES;
			
			// Without a stored time the largest short value is used.
			short minTravelTimeInMinutes = 0x7fff;
			if ( (metadata & 2) != 0) {
				_connections.subArray(offset, TIME_SIZE_IN_BYTES, minTrainTravelTimeInMinutes);
				offset += TIME_SIZE_IN_BYTES;
				minTravelTimeInMinutes = minTrainTravelTimeInMinutes.getShort(0);
			} 
			
			_connections.subArray(offset, LAYER_SIZE_IN_BYTES, layer);
			offset += LAYER_SIZE_IN_BYTES;

			// The low ten bits select the destination node within the chosen cell.
			TransportNode transportNode = cellIndex.get(destinationKey).getTransportNode(destination & 0x3ff);
			
			// The stored distance is scaled by 10.
			edges.add(new GraphGeodataEdge(transportNode, distance.getShort(0) * 10.0f, type, minTravelTimeInMinutes, layer.getShort(0)));
		}
		
		return edges;
	}
	
	public int getNodeCount() {
		return _nodeCount;
	}

	public void addTransportNodes(Region region, List<TransportNode> dest, TransportNodeType... filter ) {
		
		// An empty filter means every node type.
		if ( filter.length == 0 ) {
			filter = TransportNodeType.values();
		}
		
		Region.SubRegion subRegion = region.getSubRegion(_key);
		
		// A null sub-region means this cell lies outside the region, so nothing is added.
		if ( subRegion != null ) {
			
			if ( subRegion.isEntirelyInRegion()) {
				
				addAllTransportNodes(dest, filter);
				
			} else {
				
				byte mask = TransportNodeType.mask(filter);
				
				ByteArray value = new ByteArray();
				
				int floor = subRegion.fromIndex(this);
				int ceiling = subRegion.toIndex(this);
				
				// The index range from the sub-region may lie one place outside the node array at
				// either end: a floor of -1 becomes 0 and a ceiling of _nodeCount becomes
				// _nodeCount - 1.
				if (floor < 0) {
					floor += 1;
				}
				if (ceiling >= _nodeCount) {
					ceiling -= 1;
				}
				
				// Each node in range must share a bit with the type mask and have its value inside
				// the sub-region before it is added.
				for (int index = floor; index <= ceiling; index++) {
					if ((_typeMasks[index] & mask) != 0) {
						getValue(index, value);
						if ( subRegion.contains(value) ) {
							TransportNode node = new CellTransportNodeImpl(_key, index, 0.0f, 0.0f, _names[index], _typeMasks[index]);
							_geocoder.setPosition(_key, value, node);
							dest.add(node);
						}
					}					
				}
			}

		}
	}

	public Collection<Way> getAllWays() {

		Collection<Way> ways = new ArrayList<Way>();

		for (int count = 0; count < _wayCount; count++) {
			Way way = getWay(count);
			ways.add(way);
		}

		return ways;
	}

	/**
	 * Adds every node whose type mask shares a bit with the filter, with no position test.
	 */
	public void addAllTransportNodes(List<TransportNode> dest, TransportNodeType... filter) {

		ByteArray value = new ByteArray();

		byte mask = TransportNodeType.mask(filter);
		
		for (int index = 0; index < _nodeCount; index++) {
			if ( ( _typeMasks[index] & mask) != 0 ) {
				getValue(index, value);
				
				TransportNode node = new CellTransportNodeImpl(_key, index, 0.0f, 0.0f, _names[index], _typeMasks[index]);
				_geocoder.setPosition(_key, value, node);
				dest.add(node);
			}						
		}
	}

	public BoundingBox getBoundingBox(int index) {

		// Bytes per way: min latitude, min longitude, max latitude, max longitude. Each becomes
		// the high byte of a value coordinate, padded with 0x00 for the minimum and 0xff for the
		// maximum, so the box spans whole 256-step blocks of the value range.
		int recordOffset = index * 4;

		_bbMin.setData(_boundingBoxData.get(recordOffset), 0);
		_bbMin.setData((byte)0, 1);
		_bbMin.setData(_boundingBoxData.get(recordOffset + 1), 2);
		_bbMin.setData((byte)0, 3);
		
		_bbMax.setData(_boundingBoxData.get(recordOffset + 2), 0);
		_bbMax.setData((byte)0xff, 1);
		_bbMax.setData(_boundingBoxData.get(recordOffset + 3), 2);
		_bbMax.setData((byte)0xff, 3);

		PositionImpl bbMinPosition = new PositionImpl(0.0, 0.0);
		_geocoder.setPosition(_key, _bbMin, bbMinPosition);
		float minLat = (float) bbMinPosition.latLng().lat;
		float minLng = (float) bbMinPosition.latLng().lng;

		PositionImpl bbMaxPosition = new PositionImpl(0.0, 0.0);
		_geocoder.setPosition(_key, _bbMax, bbMaxPosition);
		float maxLat = (float) bbMaxPosition.latLng().lat;
		float maxLng = (float) bbMaxPosition.latLng().lng;

		return new BoundingBox(minLat, maxLat, minLng, maxLng, _onRailTrackRadius);
	}

	public Way getWay(int index) {
		return getWays()[index];
	}

	/**
	 * Returns the first way, in index order, that reports the position within radius, or null when
	 * none does.
	 */
	public Way getWay(Position position, float radius) {
		for (int count = 0; count < _wayCount; count++) {
			Way way = getWay(count);
			if (way.isPositionWithin(position, radius)) {
				return way;
			}
		}
		return null;
	}

	/**
	 * Stops at the first way with a node outside its bounding box.
	 */
	public boolean allWaysBoundedCorrectly() {
		for (int count = 0; count < _wayCount; count++) {
			WayImpl way = (WayImpl) getWay(count);
			if (!way.allNodesInBoundingBox()) {
				way.allNodesInBoundingBox();
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks that node values are in non-decreasing order as compared by ByteArray.compareTo;
	 * equal neighbours pass, and the first out-of-order pair is reported on standard error.
	 */
	public boolean transportNodesAreSorted() {

		ByteArray previousValue = new ByteArray(VALUE_RECORD_SIZE_IN_BYTES);
		previousValue.fill((byte) 0);
		ByteArray currentValue = new ByteArray(VALUE_RECORD_SIZE_IN_BYTES);

		for (int count = 0; count < _nodeCount; count++) {
			_nodeData.subArray(count * VALUE_RECORD_SIZE_IN_BYTES, VALUE_RECORD_SIZE_IN_BYTES, currentValue);
			int compareTo = previousValue.compareTo(currentValue);
			if (compareTo > 0) {
				System.err.println("transportNodes not in sorted order for cell " + _key + ", previousValue ("
						+ previousValue + ") >= currentValue (" + currentValue + ").");
				return false;
			} else {
				previousValue.copyIn(currentValue);
			}
		}

		return true;
	}

}
