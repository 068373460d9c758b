/*
 * Combines several cost mutators by charging a travel time at the cheapest cost any of them gives.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Arrays;

public class AggregateCostMutator implements CostMutator {

	public AggregateCostMutator(final CostMutator[] costMutators) {
		_costMutators = costMutators;
	}

	@Override
	public String toString() {
		return Arrays.toString(_costMutators);
	}

	@Override
	public int getCost(Edge edge) {
		return getCost(edge.getDurationInSeconds(), edge.getTravelMethod());
	}

	@Override
	public int getCost(int travelTimeInSeconds, TravelMethod travelMethod) {
		// Starting at Integer.MAX_VALUE means an empty array, or members that all return that
		// value, yields Integer.MAX_VALUE; members giving 300 and 450 yield 300.
		int cost = Integer.MAX_VALUE;

		for (int count = 0; count < _costMutators.length; ++count) {
			cost = Math.min(_costMutators[count].getCost(travelTimeInSeconds, travelMethod), cost);
		}

		return cost;
	}

	private final CostMutator[] _costMutators;
}
