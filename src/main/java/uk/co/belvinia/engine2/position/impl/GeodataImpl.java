/*
 * Answers spatial queries over geodata held in cells addressed by two-byte keys, loaded through a
 * CellIndex whose cache size comes from the constructor. Node lookups turn a centre and radius
 * into a Region and visit every cell key in its block. Way lookups ask a Geocoder for the keys
 * around one position and stop at the first cell that yields a way. Edges leaving a node are read
 * from the node's own cell and then served from an LRU map of 100 entries. IOExceptions are logged
 * and turned into empty lists, zero, null or false, except in the edge lookup, which throws.
 */
package uk.co.belvinia.engine2.position.impl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.Configuration;
import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.graph.impl.GraphGeodataEdge;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.Way;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.ByteArray;
import uk.co.belvinia.engine2.util.LruMap;

public class GeodataImpl implements GraphGeodata {
    private static Logger log = Injector.requireStatic(Logger.class);

    /**
     * Used only to list the cell keys near one position when searching for a way.
     */
    private Geocoder _geocoder = new Geocoder();
    private LruMap<TransportNode,List<GraphGeodataEdge>> _edgeCache;
    /**
     * Base distance within which a position counts as on a way; numberOnRailTrack widens it by a
     * position's reported accuracy.
     */
    private final float _onRailTrackRadius;
    private CellIndex _cellIndex;

    public GeodataImpl(int cellCacheSize, float onRailTrackRadius) throws IOException {
        _edgeCache = new LruMap<TransportNode,List<GraphGeodataEdge>>(100);
        _onRailTrackRadius = onRailTrackRadius;
        _cellIndex = new CellIndex(2, cellCacheSize, 100.0F);
    }

    public List<TransportNode> getAllTransportNodes() {
        List<TransportNode> nodes = new ArrayList<TransportNode>();
        try {
            // Cells are appended in the order getAllCells gives them; if reading fails partway,
            // the nodes already gathered are still returned.
            for (GeodataCell cell : _cellIndex.getAllCells()) {
                cell.addAllTransportNodes(nodes);
            }
        } catch (IOException e) {
            log.error("Failed to get all transport nodes", e);
        }
        return nodes;
    }

    public List<Way> getAllWays() {
        List<Way> ways = new ArrayList<Way>();
        try {
            for (GeodataCell cell : _cellIndex.getAllCells()) {
                ways.addAll(cell.getAllWays());
            }
        } catch (IOException e) {
            log.error("Failed to get all ways nodes", e);
        }
        return ways;
    }

    @Override
    public List<TransportNode> getTransportNodes(Position position, float radius, TransportNodeType... filter) {
        // An empty filter means no restriction, so every TransportNodeType is accepted.
        if (filter.length == 0) {
            filter = TransportNodeType.values();
        }
        List<TransportNode> ret = new ArrayList<TransportNode>();
        // The region fixes which block of cells to visit, and each cell is also handed the region
        // so it can pick its nodes against it.
        Region region = new Region(position, radius);
        try {
            // Visits latCellCount times lngCellCount keys; a block 3 cells high and 2 wide reads 6
            // cells, even when longitude wraps from 255 to 0.
            for (int latIndex = 0; latIndex < region.latCellCount(); latIndex++) {
                for (int lngIndex = 0; lngIndex < region.lngCellCount(); lngIndex++) {
                    ByteArray key = region.getCellKey(latIndex, lngIndex);
                    GeodataCell cell = _cellIndex.get(key);
                    cell.addTransportNodes(region, ret, filter);
                }
            }
        } catch (IOException e) {
            log.error("Failed to get transport nodes", e);
        }

        return ret;
    }

    @Override
    public int numberOnRailTrack(List<? extends Position> positions) {
        try {
            int found = 0;
            Way lastWay = null;
            for (int count = 0; count < positions.size(); count++) {
                Position position = positions.get(count);
                // The radius is recomputed per position: with a base of 20 and a reported accuracy
                // of 15, a TemporalPosition is tested within 35, while a plain Position uses 20.
                float onTrackRadius = _onRailTrackRadius;
                if (position instanceof TemporalPosition) {
                    float accuracy = ((TemporalPosition)position).getAccuracy();
                    onTrackRadius = accuracy + _onRailTrackRadius;
                }
                // The way matched last is tried first, and the cell search runs only when the
                // position no longer lies within it.
                if (lastWay != null && lastWay.isPositionWithin(position, onTrackRadius)) {
                    found++;
                } else {
                    // A miss leaves lastWay null, so the next position searches the cells again.
                    lastWay = findWayForPosition(position, onTrackRadius);
                    if (lastWay != null) {
                        found++;
                    }
                }
            }
            return found;
        } catch (IOException e) {
            // A read failure discards the partial count and reports 0.
            log.error("Failed to check is on track", e);
            return 0;
        }
    }

    public boolean allWaysBoundedCorrectly() {
        try {
            // Delegates to the cell index; a read failure is printed and reported as false rather
            // than as a pass.
            return _cellIndex.allWaysBoundedCorrectly();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean allTransportNodesAreSorted() {
        try {
            return _cellIndex.allTransportNodesAreSorted();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private Way findWayForPosition(Position position, float radius) throws IOException {
        // The first cell in list order whose getWay returns a way decides the result; later cells
        // are not read.
        List<ByteArray> neighbors = _geocoder.getKeysInBox(position, radius);
        for (int i = 0; i < neighbors.size(); i++) {
            ByteArray key = neighbors.get(i);
            GeodataCell cell = _cellIndex.get(key);

            Way way = cell.getWay(position, radius);
            if (way != null) {
                return way;
            }
        }
        return null;
    }

    @Override
    public Way findWayForPosition(Position position) {
        try {
            return findWayForPosition(position, _onRailTrackRadius);
        } catch (IOException e) {
            log.error("Failed to check ways", e);
            return null;
        }
    }

    @Override
    public List<GraphGeodataEdge> getConnectionsFromNode(TransportNode source, TravelMethod... searchTypes) {
        List<GraphGeodataEdge> result = new ArrayList<GraphGeodataEdge>();
        List<GraphGeodataEdge> edges = getConnectionsFromNode(source);

        // The requested methods are folded into one bit mask and only edges whose travel method is
        // in it are kept; the full edge list still comes through the cache.
        short mask = TravelMethod.mask(searchTypes);
        for (int count = 0; count < edges.size(); count++) {
            GraphGeodataEdge edge = edges.get(count);
            if (edge.getTravelMethod().isIn(mask)) {
                result.add(edge);
            }
        }
        return result;
    }

    @Override
    public List<GraphGeodataEdge> getConnectionsFromNode(TransportNode source) {
        try {
            List<GraphGeodataEdge> edges = _edgeCache.get(source);
            if (edges == null) {
                // The cast requires source to be a CellTransportNodeImpl, since its cell id
                // locates the cell that holds its edges; any other TransportNode type raises
                // ClassCastException.
                CellTransportNodeImpl cellNode = (CellTransportNodeImpl) source;
                GeodataCell cell = _cellIndex.get(cellNode.getCellId());
                edges = cell.getEdges(_cellIndex, cellNode);
                _edgeCache.put(source, edges);
            }
            return edges;
        } catch (IOException e) {
            log.error("Failed to get connections for transport node", e);
        }
        // Reached only after an IOException is logged, so a failed lookup never returns null or an
        // empty list.
        throw new RuntimeException("Failed to get edges");
    }

    /**
     * Helper - clears the actual cell index.  Does not reset hit/miss counts on LRU map
     */
    public void clearIndex() throws IOException {
        _cellIndex.reset();
    }

    /**
     * Builds instances on demand, reading the cell cache size and on-track radius from the
     * injected Configuration.
     */
    public static Provider<GeodataImpl> factory() {
        return new AbstractProvider<GeodataImpl>() {
            @Override
            protected GeodataImpl get() throws Exception {
                Configuration configuration = require(Configuration.class);
                return new GeodataImpl(configuration.getGeodataCellCacheSize(), configuration.getOnRailTrackRadius());
            }
        };
    }
}
