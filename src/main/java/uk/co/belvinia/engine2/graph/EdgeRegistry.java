/*
 * Collects edges that leave one source node.
 */
package uk.co.belvinia.engine2.graph;

import uk.co.belvinia.engine2.travel.TravelMethod;

public interface EdgeRegistry {
    void add(Node node, int durationInSeconds, float distance, TravelMethod travelMethod);
}
