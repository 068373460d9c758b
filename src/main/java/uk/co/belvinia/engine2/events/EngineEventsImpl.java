package uk.co.belvinia.engine2.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners are kept per event id in the order they registered; the same action can be added twice
 * and will then run twice.
 */
public class EngineEventsImpl implements EngineEvents {

	private Map<String, List<EventAction>> eventsMap = new ConcurrentHashMap<String, List<EventAction>>();

	@Override
	public synchronized void registerEvent(String eventId, EventAction action) {
		if (!eventsMap.containsKey(eventId)) {
			eventsMap.put(eventId, new CopyOnWriteArrayList<EventAction>());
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
		// The lists copy on write, so registering or removing on the same id, from another thread
		// or from an action while it runs, leaves this loop on the listeners it started with.
		if (eventsMap.containsKey(eventId)) {
			List<EventAction> actions = eventsMap.get(eventId);
			for (EventAction action : actions) {
				action.run(eventId, params);
			}
		}
	}
}
