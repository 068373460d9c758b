/*
 * Adds short walking links between transport nodes on layer 0, timed as walking time plus a fixed
 * penalty. setPositions records the start-to-goal distance for a query, and addEdges runs for each
 * node during the search.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.List;

import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.EdgeRegistry;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.graph.impl.GraphGeodataEdge;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.graph.impl.NodeImpl;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

public class ShortWalkEdgeProvider implements EdgeProvider {

    private final GraphGeodata _graphGeodata;
    private double _distance;

    public ShortWalkEdgeProvider(GraphGeodata graphGeodata, double minDistanceForTrip) {

        _graphGeodata = graphGeodata;
    }

    public void setPositions(Position start, Position goal) {

        _distance = start.distanceTo(goal);
    }

    @Override
    public void addEdges(Node node, EdgeRegistry edgeRegistry) {

        Position source = node.getPosition();

        // Only layer 0, the layer RailEdgeProvider never expands.
        if (source instanceof TransportNode && node.getLayer() == 0) {

            TransportNode sourceTransportNode = (TransportNode) source;
            // Only ShortWalk connections are fetched.
            List<GraphGeodataEdge> edges = _graphGeodata.getConnectionsFromNode(sourceTransportNode, TravelMethod.ShortWalk);

            for (GraphGeodataEdge edge : edges) {

                // Destinations always stay on layer 0.
                short layer = 0;
                Node dest = new NodeImpl((GraphImpl) node.getGraph(), edge.getDestination(), layer);
                // Walking time plus a fixed two minute penalty.
                int durationInSeconds = Conversion.timeInSecondsAtMetresPerSecond(
                        edge.getDistance(),
                        edge.getTravelMethod().getSpeed()) + 120;

                // A walking time of 200 s gives a registered duration of 320; the method recorded
                // is always ShortWalk, whatever the edge's own method.
                edgeRegistry.add(dest, durationInSeconds, edge.getDistance(), TravelMethod.ShortWalk);
            }
        }
    }
}
