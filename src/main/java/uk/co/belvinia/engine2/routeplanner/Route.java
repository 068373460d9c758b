/*
 * Describes a planned route by its distance, integer cost, duration in seconds and the list of
 * Travel items it uses.
 */
package uk.co.belvinia.engine2.routeplanner;

import java.util.List;

import uk.co.belvinia.engine2.travel.Travel;

public interface Route {
	public float getDistance();

	public int getCost();

	public long getDurationInSeconds();

	public List<Travel> getTravel();
}
