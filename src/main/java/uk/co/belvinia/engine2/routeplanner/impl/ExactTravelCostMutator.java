/*
 * Prices only the exact travel method it was built with, scaling travel time by a multiplier; any
 * other method, even one in the same category, costs Integer.MAX_VALUE.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class ExactTravelCostMutator implements CostMutator {

	public ExactTravelCostMutator(final TravelMethod travelMethod, double costMultiplier) {
		_travelMethod = travelMethod;
		_costMultiplier = costMultiplier;
	}

	@Override
	public String toString() {
		return _travelMethod.toString() + "(" + _costMultiplier + ")";
	}

	@Override
	public int getCost(Edge edge) {
		return getCost(edge.getDurationInSeconds(), edge.getTravelMethod());
	}

	@Override
	public int getCost(int travelTimeInSeconds, TravelMethod travelMethod) {
		if (travelMethod == _travelMethod) {
			int mutatedCost = (int) (_costMultiplier * travelTimeInSeconds);
			// A product truncated to 0 is lifted to 1; multiplier 0.3 on 2 s gives 0.6, truncated
			// to 0, then 1.
			return mutatedCost == 0 ? 1 : mutatedCost;
		}
		return Integer.MAX_VALUE;
	}

	private final TravelMethod _travelMethod;

	private final double _costMultiplier;
}
