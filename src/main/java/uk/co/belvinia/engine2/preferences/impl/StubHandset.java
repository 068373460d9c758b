/*
 * Holds handset details in mutable fields, plus a platform string that Handset does not require;
 * each field stays null until its setter runs.
 */
package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Handset;

public class StubHandset implements Handset {
	@Override
	public String getModel() {
		return _model;
	}

	public void setModel(String model) {
		_model = model;
	}

	@Override
	public String getManufacturer() {
		return _manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		_manufacturer = manufacturer;
	}

	@Override
	public String getOsVersion() {
		return _osVersion;
	}

	public void setOsVersion(String version) {
		_osVersion = version;
	}

	/**
	 * Platform is not part of Handset, so callers can reach it only through this concrete type.
	 */
	public void setPlatform(String platform) {
		_platform = platform;
	}

	public String getPlatform() {
		return _platform;
	}

	private String _model;

	private String _manufacturer;

	private String _osVersion;

	private String _platform;
}
