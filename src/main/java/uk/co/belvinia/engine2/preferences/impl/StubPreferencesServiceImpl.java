package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Handset;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.User;
import uk.co.belvinia.engine2.preferences.Vehicle;

/**
 * Preferences with the stub user, vehicle and handset, for engines without a device behind them.
 */
public class StubPreferencesServiceImpl implements PreferencesService {
	/**
	 * One instance of each per service, so every call returns the same object.
	 */
	private final User _user = new StubUser();
	private final Vehicle _vehicle = new StubVehicle();
	private final Handset _handset = new StubHandset();

	@Override
	public User getUser() {
		return _user;
	}

	/**
	 * IOSPreferencesService overrides this to return its own vehicle.
	 */
	@Override
	public Vehicle getVehicle() {
		return _vehicle;
	}

	@Override
	public Handset getHandset() {
		return _handset;
	}
}
