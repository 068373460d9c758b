/*
 * Builds the outgoing edge list for one source node as edge providers report neighbours, resolving
 * each neighbour through the graph's node cache.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.EdgeRegistry;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class EdgeRegistryImpl implements EdgeRegistry {
    private final List<Edge> _edges = new ArrayList<Edge>();
    private final GraphImpl _graph;
    private NodeImpl _sourceNode;

    public EdgeRegistryImpl(GraphImpl graph, NodeImpl sourceNode) {
        _graph = graph;
        _sourceNode = sourceNode;
    }

    /**
     * Returns the live list that add appends to.
     */
    List<Edge> getList() {
        return _edges;
    }

    public void add(Node node, int durationInSeconds, float distance, TravelMethod travelMethod) {
        // Self-loops are skipped: a neighbour equal to the source adds no edge.
        if (!node.equals(_sourceNode)) {
            // The target is looked up in the graph's cache by position and layer, so every edge
            // into the same place shares one node and its search state.
            _edges.add(new EdgeImpl(_sourceNode,
                                    _graph.getNode(node.getPosition(), node.getLayer()),
                                    durationInSeconds,
                                    distance,
                                    travelMethod));
        }
    }
}
