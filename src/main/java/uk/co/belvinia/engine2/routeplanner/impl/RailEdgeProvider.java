/*
 * Adds rail, metro, international and light-rail edges out of station nodes during a graph search,
 * timing them with a speed tuned per query. setStartGoal picks a base speed from the journey.
 * setWaypoints then derives a radius for each waypoint and may raise that speed when most GPS
 * fixes lie on track, so it must run after setStartGoal, which overwrites _speed. addEdges reads
 * the speed, the radii and the on-track count, and these stay as set until the next calls.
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
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

public class RailEdgeProvider implements EdgeProvider {

    /**
     * Speed for edges with no minimum train time; the faster of this and the edge's own method
     * speed is used.
     */
    private float _speed;
    private List<TravelPosition> waypoints;
    private int numberOnTrack;
    /**
     * Parallel to waypoints: the distance within which a train station counts as near that
     * waypoint.
     */
    private float[] maxWaypointAccuracies;
    private final GraphGeodata _graphGeodata;

    public RailEdgeProvider(GraphGeodata graphGeodata) {

        _graphGeodata = graphGeodata;
    }

    public void setStartGoal(
            TravelPosition start,
            TravelPosition end) {

        if (start != null) {

            // A locked travel method faster than national rail raises the base speed; a slower one
            // has no effect.
            _speed = Math.max(TravelMethod.NationalRail.getSpeed(), start.getLockedTravelMethodSpeed());

            // Over 30 miles straight-line, the international rail speed replaces the value just
            // chosen, even if it is lower.
            if (start.distanceTo(end) > Conversion.milesToMetres(30.0F)) {

                _speed = TravelMethod.InternationalRail.getSpeed();
            }
        }
        else {

            _speed = TravelMethod.NationalRail.getSpeed();
        }
    }

    public void setWaypoints(List<TravelPosition> waypoints) {

        numberOnTrack = 0;

        this.waypoints = waypoints;
        // waypoints must be non-null; an empty list gives an empty radius array and leaves the
        // speed untouched.
        maxWaypointAccuracies = new float[waypoints.size()];

        int totalGpsNodes = 0;
        float distance = 0;
        int count;

        if (waypoints.size() > 0) {

            if (waypoints.get(0).getLocationMethod() == LocationMethod.Gps) {

                totalGpsNodes = 1;
            }

            // Each radius starts at the point's accuracy, floored at 1000.
            maxWaypointAccuracies[0] = Math.max(waypoints.get(0).getAccuracy(), 1000.0F);
        }

        for (count = 1; count < waypoints.size(); count++) {

            TravelPosition lastPosition = waypoints.get(count - 1);
            TravelPosition position = waypoints.get(count);
            float legDistance = lastPosition.distanceTo(position);

            // Every radius is widened to the longer of its two adjacent legs: accuracies 50, 2000,
            // 10 with legs of 3000 and 500 give radii 3000, 3000, 1000.
            maxWaypointAccuracies[count - 1] = Math.max(legDistance, maxWaypointAccuracies[count - 1]);
            maxWaypointAccuracies[count] = Math.max(position.getAccuracy(), 1000.0F);
            maxWaypointAccuracies[count] = Math.max(legDistance, maxWaypointAccuracies[count]);

            // The first waypoint counts towards the GPS total, but the on-track flag is only read
            // from the second waypoint on.
            if (position.getLocationMethod() == LocationMethod.Gps) {

                totalGpsNodes++;

                if (position.isOnRailTrack()) {

                    numberOnTrack++;
                }
            }

            distance += legDistance;
        }

        if (totalGpsNodes > 3) {

            // Integer percentage: 7 of 10 gives 70, which fails the strict test below; 8 of 10
            // gives 80 and, with more than 3 on track and the summed legs over 10 miles, switches
            // to the national rail maximum speed.
            int percentOnTrack = (numberOnTrack * 100) / totalGpsNodes;

            if (numberOnTrack > 3 && percentOnTrack > 70 && distance > Conversion.milesToMetres(10.0F)) {

                _speed = TravelMethod.NationalRail.getMaxSpeed();
            }
        }
    }

    @Override
    public void addEdges(
            Node node,
            EdgeRegistry edgeRegistry) {

        Position source = node.getPosition();

        // Only transport nodes on non-zero layers; layer 0 is where ShortWalkEdgeProvider adds its
        // edges.
        if (source instanceof TransportNode && node.getLayer() != 0) {

            TransportNode sourceTransportNode = (TransportNode) source;

            if (sourceTransportNode.isA(TransportNodeType.TrainStation) ||
                    sourceTransportNode.isA(TransportNodeType.TubeStation)) {

                // Tube stations are always expanded; train stations only within some waypoint's
                // radius, so none if setWaypoints was never called.
                boolean validNode = sourceTransportNode.isA(TransportNodeType.TubeStation);

                // Only expand if node is within tolerance of a waypoint.

                for (int waypointIndex = 0; waypoints != null && waypointIndex < waypoints.size() && !validNode; waypointIndex++) {

                    TravelPosition waypoint = waypoints.get(waypointIndex);
                    float maxAccuracy = maxWaypointAccuracies[waypointIndex];

                    if (waypoint.distanceToApprox(node.getPosition()) < maxAccuracy) {

                        validNode = true;
                    }
                }

                if (validNode) {

                    List<GraphGeodataEdge> edges = _graphGeodata.getConnectionsFromNode(
                            sourceTransportNode,
                            TravelMethod.NationalRail,
                            TravelMethod.Metro,
                            TravelMethod.InternationalRail,
                            TravelMethod.LightRail);

                    for (int count = 0; count < edges.size(); count++) {

                        GraphGeodataEdge edge = edges.get(count);

                        // Edges on another layer are skipped, and the destination node is created
                        // on the current layer.
                        if (node.getLayer() == edge.getLayer()) {

                            Node dest = new NodeImpl((GraphImpl) node.getGraph(), edge.getDestination(), node.getLayer());

                            // Short.MAX_VALUE marks an edge with no minimum train time; its time
                            // is distance over the faster of the edge speed and _speed, cast to
                            // short, e.g. 6000 over max(20, 30) gives 200.
                            if (edge.getMinTrainTravelTimeInMinutes() == Short.MAX_VALUE) {

                                edgeRegistry.add(
                                        dest,
                                        (short) (edge.getDistance() / Math.max(edge.getTravelMethod().getSpeed(), _speed)),
                                        edge.getDistance(),
                                        edge.getTravelMethod());
                            }
                            else {

                                // Otherwise the minimum time in seconds drops by 60 per on-track
                                // GPS waypoint, floored at 60: 20 minutes with 5 on track gives
                                // 1200 - 300 = 900.
                                edgeRegistry.add(
                                        dest,
                                        Math.max(edge.getMinTrainTravelTimeInMinutes() * 60 - numberOnTrack * 60, 60),
                                        edge.getDistance(),
                                        edge.getTravelMethod());
                            }
                        }
                    }
                }
            }
        }
    }
}
