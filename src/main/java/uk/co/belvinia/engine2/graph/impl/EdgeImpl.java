/*
 * Stores one directed hop between two graph nodes, with fixed fields set in the constructor and a
 * static counter of target lookups.
 */
package uk.co.belvinia.engine2.graph.impl;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.travel.TravelMethod;

/**
 * Edge implementation used by GraphImpl.
 */
public class EdgeImpl implements Edge {

    /**
     * Counts every getTarget call on every edge, in one static total; toString reads the target
     * field directly, so it adds nothing.
     */
    public static int edgeWalksCount = 0;

    private final Node _source;
    private final Node _target;
    private final int _durationInSeconds;
    private final float _distance;
    private final TravelMethod _travelMethod;

    public EdgeImpl(Node source, Node target, int durationInSeconds, float distance,
                    TravelMethod travelMethod) {
        _source = source;
        _target = target;
        _durationInSeconds = durationInSeconds;
        _distance = distance;
        _travelMethod = travelMethod;
    }

    public TravelMethod getTravelMethod() {
        return _travelMethod;
    }

    public Node getSource() {
        return _source;
    }

    public Node getTarget() {
        edgeWalksCount++;
        return _target;
    }

    public String toString() {
        return "(" + _travelMethod + ", " +
                         _durationInSeconds + ", " +
                         _distance + "m) " +
               _source +
               " -> " + _target;
    }

    public float getDistance() {
        return _distance;
    }

    public int getDurationInSeconds() {
        return _durationInSeconds;
    }
}
