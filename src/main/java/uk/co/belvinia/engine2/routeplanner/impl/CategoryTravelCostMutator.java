/*
 * Prices travel time for every method whose root category is the configured one by scaling the
 * seconds by a multiplier; any other method costs Integer.MAX_VALUE.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class CategoryTravelCostMutator implements CostMutator {

	public CategoryTravelCostMutator(final TravelMethod travelMethod, double costMultiplier) {
		_travelMethod = travelMethod;
		_costMultiplier = costMultiplier;
	}

	public CategoryTravelCostMutator(final TravelMethod travelMethod, double costMultiplier,
			int minCost) {
		_travelMethod = travelMethod;
		_costMultiplier = costMultiplier;
		_minCost = minCost;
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
		if (travelMethod.getRootCategory() == _travelMethod) {
			int mutatedCost = (int) (_costMultiplier * travelTimeInSeconds);
			// A zero product is raised to 1, then the result is floored at the minimum cost, which
			// defaults to 0; multiplier 0.5 on 1 s gives 0, lifted to 1, and with minCost 60 the
			// cost becomes 60.
			return Math.max(mutatedCost == 0 ? 1 : mutatedCost, _minCost);
		}
		return Integer.MAX_VALUE;
	}

	private int _minCost = 0;

	private final TravelMethod _travelMethod;

	private final double _costMultiplier;
}
