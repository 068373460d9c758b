/*
 * Holds a search outcome: the route's edges in order, its estimated duration and its total cost.
 */
package uk.co.belvinia.engine2.graph;

import java.util.List;

public interface Result {
    public List<Edge> getEdges();

    public int getEstimatedDurationInSeconds();

    public int getCost();
}
