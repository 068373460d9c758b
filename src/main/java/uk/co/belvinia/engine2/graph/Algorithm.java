/*
 * Defines a route search over a Graph and the cost scale it uses, where an edge's cost comes from
 * its duration and travel method.
 */
package uk.co.belvinia.engine2.graph;

import java.util.List;

import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.TravelMethod;

public interface Algorithm {
    Result run(Graph graph, Node start, Node goal, List<TravelPosition> waypoints);

    /**
     * AStarAlgorithm skips any edge whose cost is Integer.MAX_VALUE, so that value marks an edge
     * as impassable.
     */
    int getCost(Edge edge);

    int getCost(int durationInSeconds, TravelMethod travelMethod);
}
