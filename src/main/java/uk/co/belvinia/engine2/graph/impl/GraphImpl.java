/*
 * Builds nodes on demand and hands them to a search algorithm, with a cache that ensures each
 * position and layer maps to one NodeImpl. Edge providers are kept for nodes to fetch their edges
 * through getEdgeProviders. Search state stays on the cached nodes until clearNodeCache empties
 * the cache.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.belvinia.engine2.graph.Algorithm;
import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.Graph;
import uk.co.belvinia.engine2.graph.Result;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;

/**
 * Graph implementation whose edges are supplied by edge providers.
 */
public class GraphImpl implements Graph {

    /**
     * Maps each node to itself, so a fresh probe node that is equal to a cached one finds the
     * cached instance.
     */
    private Map _nodeCache = new HashMap();
    private final EdgeProvider[] _edgeProviders;

    public GraphImpl(EdgeProvider[] edgeProviders) {
        _edgeProviders = edgeProviders;
    }

    public Result executeAlgorithm(Algorithm algorithm, Position start, Position goal,
                                   List<TravelPosition> waypoints) {
        // Start and goal always sit on layer 0.
        NodeImpl startNode = getNode(start, (short) 0);
        // Gives the start no back-edge and zero G and H, since a cached node may still carry
        // values from an earlier run; the null back-edge is where reconstructPath stops.
        startNode.setPathToStart(null);
        startNode.setG(0);
        startNode.setH(0);
        return algorithm.run(this, startNode, getNode(goal, (short) 0), waypoints);
    }

    /**
     * Makes a probe node and returns the cached equal node if one exists, otherwise caches and
     * returns the probe; node equality is defined by NodeImpl.
     */
    public NodeImpl getNode(Position position, short layer) {
        NodeImpl workingNode = new NodeImpl(this, position, layer);
        NodeImpl node = (NodeImpl) _nodeCache.get(workingNode);
        if (node == null) {
            node = workingNode;
            _nodeCache.put(node, node);
        }
        return node;
    }

    EdgeProvider[] getEdgeProviders() {
        return _edgeProviders;
    }

    public void clearNodeCache() {
        _nodeCache.clear();
    }
}
