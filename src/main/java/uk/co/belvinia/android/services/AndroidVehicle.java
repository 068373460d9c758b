/*
 * Gives the engine the main vehicle from the shared "belviNia" preferences file. Each getter falls
 * back to a fixed default when its key is absent, and only the vehicle type can be written here.
 */
package uk.co.belvinia.android.services;

import android.content.Context;
import android.content.SharedPreferences;

import uk.co.belvinia.engine2.preferences.Vehicle;

/**
 * The main vehicle kept in the "belviNia" preferences file; until set it is a 1400 cc petrol car
 * of 1500 kg.
 */
public class AndroidVehicle implements Vehicle {

	private SharedPreferences prefs;

	public AndroidVehicle(Context context) {
		this.prefs = context.getSharedPreferences("belviNia", 0);
	}

	@Override
	public FuelType getFuelType() {
		// Enum valueOf throws IllegalArgumentException if the stored text is not a FuelType name.
		return FuelType.valueOf(prefs.getString("fuelType", FuelType.Petrol.name()));
	}

	@Override
	public Integer getEngineSize() {
		return prefs.getInt("engineSize", 1400);
	}

	@Override
	public VehicleType getVehicleType() {
		return VehicleType.valueOf(prefs.getString("vehicleType", VehicleType.Car.name()));
	}

	@Override
	public Integer getWeight() {
		// The weight is kept under "vehicleWeight", apart from the user's "weight" key in the same
		// file.
		return prefs.getInt("vehicleWeight", 1500);
	}

	public void setVehicleType(VehicleType vehicleType) {
		prefs.edit().putString("vehicleType", vehicleType.name()).apply();
	}
}
