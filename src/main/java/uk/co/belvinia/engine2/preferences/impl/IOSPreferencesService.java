package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Vehicle;

/**
 * Preferences for the iOS engine: the vehicle is kept by the iOS host; there is no iOS user or
 * handset class, so those are the stub ones.
 */
public class IOSPreferencesService extends StubPreferencesServiceImpl {
	/**
	 * A field of its own, since the parent's vehicle is private; user and handset still come from
	 * the stub parent.
	 */
	private final Vehicle _vehicle = new IOSVehicle();

	@Override
	public Vehicle getVehicle() {
		return _vehicle;
	}
}
