package uk.co.belvinia.engine2.preferences;

/**
 * Gives access to the user, main vehicle and handset preferences.
 */
public interface PreferencesService {
	/** User specific information such as age and gender. */
	public User getUser();

	/** Vehicle information for the main vehicle. */
	public Vehicle getVehicle();

	/** Information about the handset. */
	public Handset getHandset();
}
