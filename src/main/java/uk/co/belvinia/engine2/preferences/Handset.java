package uk.co.belvinia.engine2.preferences;

/**
 * Device details for the handset the engine runs on.
 */
public interface Handset {
	/** Model number/description. */
	public String getModel();

	/** Manufacturer name. */
	public String getManufacturer();

	/** Operating system version string. */
	public String getOsVersion();
}
