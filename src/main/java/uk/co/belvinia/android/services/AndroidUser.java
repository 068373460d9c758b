package uk.co.belvinia.android.services;

import android.content.Context;
import android.content.SharedPreferences;

import uk.co.belvinia.engine2.preferences.User;

/**
 * User details read from the "belviNia" preferences file; a weight of 0 means not set, which
 * CaloriesCalculator replaces by an average.
 */
public class AndroidUser implements User {

	private SharedPreferences prefs;

	public AndroidUser(Context context) {
		// The same file as UserManager.PREFS, where TEDataManager writes these keys.
		this.prefs = context.getSharedPreferences("belviNia", 0);
	}

	@Override
	public Integer getYearOfBirth() {
		// -1 when no year of birth is stored.
		return prefs.getInt("yearOfBirth", -1);
	}

	@Override
	public Gender getGender() {
		// valueOf throws if the stored name is not a Gender constant.
		return Gender.valueOf(prefs.getString("gender", Gender.Unspecified.name()));
	}

	@Override
	public Integer getWeight() {
		return prefs.getInt("weight", 0);
	}
}
