/*
 * Turns a travel time and method, or an edge holding both, into an integer search cost.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.travel.TravelMethod;

public interface CostMutator {
	public int getCost(int travelTimeInSeconds, TravelMethod travelMethod);

	public int getCost(Edge edge);
}
