/*
 * Adds one flight edge from an airport node to the airport nearest the goal. setGoal must be
 * called before edges are requested, since each call measures against the stored goal. The edge's
 * duration is derived through Conversion from the straight-line distance and the aeroplane speed.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.List;

import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.EdgeRegistry;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.graph.impl.NodeImpl;
import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

public class AirportEdgeProvider implements EdgeProvider {
	public AirportEdgeProvider(Geodata airportsGeodata, float searchRadiusFromGoal) {
		_airportsGeodata = airportsGeodata;
		_searchRadiusFromGoal = searchRadiusFromGoal;
	}

	@Override
	public void addEdges(Node node, EdgeRegistry edgeRegistry) {
		final Position source = node.getPosition();

		// Only transport nodes that are airports get a flight edge.
		if (!(source instanceof TransportNode)) {
			return;
		}

		final TransportNode transportNode = (TransportNode) source;
		if (!transportNode.isA(TransportNodeType.Airport)) {
			return;
		}

		// Airports already within 200 miles of the goal get no flight edge.
		if (source.distanceTo(_goal) < Conversion.milesToMetres(200)) {
			return;
		}

		// Among airports within the search radius of the goal, the one closest to the goal wins;
		// because the comparison is strict, ties keep the first one listed.
		final List<TransportNode> goalAirports = _airportsGeodata.getTransportNodes(_goal,
				_searchRadiusFromGoal, TransportNodeType.Airport);
		float airportDistance = Float.MAX_VALUE;
		TransportNode airport, bestAirport = null;

		for (int count = 0; count < goalAirports.size(); ++count) {
			airport = goalAirports.get(count);

			final float newAirportDistance = airport.distanceTo(_goal);
			if (newAirportDistance < airportDistance) {
				airportDistance = newAirportDistance;
				bestAirport = airport;
			}
		}

		// No airport within the radius means no edge is added.
		if (bestAirport == null) {
			return;
		}

		final float distance = source.distanceTo(bestAirport);
		final TravelMethod travelmethod = TravelMethod.Aeroplane;
		// The destination node is placed on layer 0 at the chosen airport.
		final Node dst = new NodeImpl((GraphImpl) node.getGraph(), bestAirport, (short) 0);
		final int duration = Conversion.timeInSecondsAtMetresPerSecond(distance, travelmethod.getSpeed());

		edgeRegistry.add(dst, duration, distance, travelmethod);
	}

	public void setGoal(Position goal) {
		_goal = goal;
	}

	private Position _goal;

	private final Geodata _airportsGeodata;

	private final float _searchRadiusFromGoal;
}
