/*
 * Publish-subscribe by string event id: actions registered under an id run when it fires.
 */
package uk.co.belvinia.engine2.events;

public interface EngineEvents {

	public static final String SET_TRAVEL_METHOD_EVENT = "setTravelMethod";

	void fireEvent(String eventId, Object params);

	void registerEvent(String eventId, EventAction action);

	void unRegisterEvent(String eventId, EventAction action);

}
