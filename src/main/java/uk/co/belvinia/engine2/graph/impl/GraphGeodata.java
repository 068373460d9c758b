/*
 * Extends geodata with lookups for the way at a position and for the connections that leave a
 * transport node, optionally filtered by travel method.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.List;

import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.Way;
import uk.co.belvinia.engine2.travel.TravelMethod;

public interface GraphGeodata extends Geodata {
    public Way findWayForPosition(Position position);

    public List<GraphGeodataEdge> getConnectionsFromNode(TransportNode node);

    public List<GraphGeodataEdge> getConnectionsFromNode(TransportNode node,
                                                         TravelMethod... mustContainOneOf);
}
