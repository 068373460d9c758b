/*
 * Read-only view of the handset: power, backlight, holster, radios, roaming, clock, memory figures
 * and identity strings such as make, model and OS version.
 */
package uk.co.belvinia.engine2.device;

public interface Device {

	public boolean getBacklightStatus();

	public String getOsVersion();

	public String getModel();

	public boolean isPhoneActive();

	public boolean isWifiActive();

	public boolean inHolster();

	public boolean batteryLow();

	public boolean usingExternalPower();

	public int getBatteryLevel();

	public long getTime();

	public boolean isRoaming();

	public int getFreeMemory();

	public int getObjCount();

	public int getAllocatedMemory();

	public int getObjSize();

	public String getMake();

}
