/*
 * Holds one geodata connection: the transport node it reaches, its distance, travel method,
 * minimum train time in minutes and layer.
 */
package uk.co.belvinia.engine2.graph.impl;

import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class GraphGeodataEdge {
    private TransportNode _destination;
    private float _distance;
    private TravelMethod _type;
    private short _minTrainTravelTimeInMinutes;
    private short _layer;

    /**
     * This form leaves the travel method null and the train time and layer at 0.
     */
    public GraphGeodataEdge(TransportNode destination, float distance) {
        _destination = destination;
        _distance = distance;
    }

    public GraphGeodataEdge(TransportNode destination, float distance, TravelMethod type,
                            short minTrainTravelTimeInMinutes, short layer) {
        _destination = destination;
        _distance = distance;
        _type = type;
        _minTrainTravelTimeInMinutes = minTrainTravelTimeInMinutes;
        _layer = layer;
    }

    public TransportNode getDestination() {
        return _destination;
    }

    public float getDistance() {
        return _distance;
    }

    public short getMinTrainTravelTimeInMinutes() {
        return _minTrainTravelTimeInMinutes;
    }

    public short getLayer() {
        return _layer;
    }

    public TravelMethod getTravelMethod() {
        return _type;
    }

    public String toString() {
        return "(" +
                         _destination + "," +
                         _distance + ", " +
                         _minTrainTravelTimeInMinutes + ", " +
                         _type + ", " +
                         _layer + ")";
    }
}
