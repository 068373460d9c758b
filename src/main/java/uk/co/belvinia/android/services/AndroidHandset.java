package uk.co.belvinia.android.services;

import android.content.Context;
import android.content.SharedPreferences;

import uk.co.belvinia.engine2.preferences.Handset;

/**
 * Handset details are read back from the "belviNia" preferences file; each getter yields "Unknown"
 * until its setter has stored a value.
 */
public class AndroidHandset implements Handset {

	private SharedPreferences prefs;

	public AndroidHandset(Context context) {
		this.prefs = context.getSharedPreferences("belviNia", 0);
	}

	@Override
	public String getModel() {
		return prefs.getString("model", "Unknown");
	}

	@Override
	public String getManufacturer() {
		return prefs.getString("manufacturer", "Unknown");
	}

	@Override
	public String getOsVersion() {
		return prefs.getString("osVersion", "Unknown");
	}

	public void setModel(String model) {
		// apply() writes asynchronously, but a getter called straight after still sees the new
		// value.
		prefs.edit().putString("model", model).apply();
	}

	public void setManufacturer(String manufacturer) {
		prefs.edit().putString("manufacturer", manufacturer).apply();
	}

	public void setOsVersion(String osVersion) {
		prefs.edit().putString("osVersion", osVersion).apply();
	}
}
