/*
 * Describes one directed hop between two nodes, with its travel method, distance and duration.
 */
package uk.co.belvinia.engine2.graph;

import uk.co.belvinia.engine2.travel.TravelMethod;

public interface Edge {
    public TravelMethod getTravelMethod();

    public Node getSource();

    public Node getTarget();

    public float getDistance();

    public int getDurationInSeconds();
}
