/*
 * Runs a search Algorithm between two positions and holds the nodes it creates, which
 * clearNodeCache discards.
 */
package uk.co.belvinia.engine2.graph;

import java.util.List;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;

public interface Graph {
    Result executeAlgorithm(Algorithm algorithm, Position start, Position goal, List<TravelPosition> waypoints);

    void clearNodeCache();
}
