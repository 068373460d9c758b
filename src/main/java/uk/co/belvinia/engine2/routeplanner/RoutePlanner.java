/*
 * Plans a Route between two positions, with an overload that also takes a list of TravelPosition
 * waypoints.
 */
package uk.co.belvinia.engine2.routeplanner;

import java.util.List;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;

public interface RoutePlanner {
	public Route getRoute(Position start, Position goal);

	public Route getRoute(final Position start, final Position goal,
			final List<TravelPosition> waypoints);
}
