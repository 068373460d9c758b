package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Handset;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.engine2.preferences.Vehicle;

/**
 * Preferences for the iOS engine: the vehicle is kept by the iOS host; there is no iOS user or
 * handset class, so those are the stub ones.
 */
public class IOSPreferencesService implements PreferencesService {
	private final User _user = new StubUser();
	private final Vehicle _vehicle = new IOSVehicle();
	private final Handset _handset = new StubHandset();

	@Override
	public User getUser() {
		return _user;
	}

	@Override
	public Vehicle getVehicle() {
		return _vehicle;
	}

	@Override
	public Handset getHandset() {
		return _handset;
	}
}
