/*
 * Estimates the remaining cost from a node to a target, on the same scale as the algorithm's
 * getCost.
 */
package uk.co.belvinia.engine2.graph;

import java.util.List;

import uk.co.belvinia.engine2.position.TravelPosition;

public interface Heuristic {
    int evaluate(Node node, Node target, Algorithm algorithm, List<TravelPosition> waypoints);
}
