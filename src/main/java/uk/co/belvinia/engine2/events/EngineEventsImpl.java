package uk.co.belvinia.engine2.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners are kept per event id in the order they registered; the same action can be added twice
 * and will then run twice.
 */
public class EngineEventsImpl implements EngineEvents {

	private Map<String, List<EventAction>> eventsMap = new HashMap<String, List<EventAction>>();

	@Override
	public synchronized void registerEvent(String eventId, EventAction action) {
		if (!eventsMap.containsKey(eventId)) {
			eventsMap.put(eventId, new ArrayList<EventAction>());
		}
		eventsMap.get(eventId).add(action);

	}

	@Override
	public synchronized void unRegisterEvent(String eventId, EventAction action) {
		if (eventsMap.containsKey(eventId)) {
			eventsMap.get(eventId).remove(action);
		}
	}

	@Override
	public void fireEvent(String eventId, Object params) {
		// This method is not synchronized, so registering or removing on the same id from another
		// thread while it is firing can break the loop.
		if (eventsMap.containsKey(eventId)) {
			List<EventAction> actions = eventsMap.get(eventId);
			for (EventAction action : actions) {
				// An action that registers or removes on this same id while running changes the
				// list being looped over, which throws ConcurrentModificationException.
				action.run(eventId, params);
			}
		}
	}
}
