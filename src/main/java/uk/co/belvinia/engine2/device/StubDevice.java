/*
 * Fixed-value Device for running the engine without hardware. Identity strings read "Stub" and
 * battery level 90. Radios, backlight and holster report false, and memory figures are zero. Only
 * the battery-low and external-power flags and the clock can be set. The clock starts at
 * construction time and moves only through setTime or incrementTime, never with real time.
 */
package uk.co.belvinia.engine2.device;

public class StubDevice implements Device {

	private boolean _batteryLow;
	private boolean _usingExternalPower;
	private long _time;

	public StubDevice() {
		_time = System.currentTimeMillis();
	}

	@Override
	public boolean batteryLow() {
		return _batteryLow;
	}

	@Override
	public boolean usingExternalPower() {
		return _usingExternalPower;
	}

	/**
	 * Specify if battery is low.
	 * 
	 * @param batteryLow
	 *            true if battery is low.
	 */
	public void setBatteryLow(boolean batteryLow) {
		_batteryLow = batteryLow;
	}

	/**
	 * Specify if using external power.
	 * 
	 * @param usingExternalPower
	 *            true if using external power.
	 */
	public void setUsingExternalPower(boolean usingExternalPower) {
		_usingExternalPower = usingExternalPower;
	}

	@Override
	public int getBatteryLevel() {
		return 90;
	}

	/**
	 * Not part of Device; always returns false.
	 */
	public boolean isWirelessLanConnected() {
		return false;
	}

	@Override
	public boolean isRoaming() {
		return false;
	}

	@Override
	public long getTime() {
		return _time;
	}

	public void setTime(long time) {
		_time = time;
	}

	/**
	 * Advances the time by the given number of seconds.
	 */
	public void incrementTime(int seconds) {
		// Seconds become milliseconds, so incrementTime(90) moves the clock 90000 ms ahead.
		_time = _time + (seconds * 1000);
	}

	@Override
	public boolean isPhoneActive() {
		return false;
	}

	@Override
	public boolean getBacklightStatus() {
		return false;
	}

	@Override
	public String getOsVersion() {
		return "Stub";
	}

	@Override
	public String getModel() {
		return "Stub";
	}

	@Override
	public boolean isWifiActive() {
		return false;
	}

	@Override
	public boolean inHolster() {
		return false;
	}

	@Override
	public int getFreeMemory() {
		return 0;
	}

	@Override
	public int getObjCount() {
		return 0;
	}

	@Override
	public int getAllocatedMemory() {
		return 0;
	}

	@Override
	public int getObjSize() {
		return 0;
	}

	@Override
	public String getMake() {
		return "Stub";
	}
}
