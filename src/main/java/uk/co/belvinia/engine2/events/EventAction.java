/*
 * Callback run with the fired event's id and parameters.
 */
package uk.co.belvinia.engine2.events;

public interface EventAction {
	void run(String eventId, Object params);
}
