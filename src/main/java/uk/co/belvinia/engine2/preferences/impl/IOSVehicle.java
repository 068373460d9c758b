/*
 * Adapts a vehicle type kept in native storage to the Vehicle interface: getVehicleType reads a
 * stored index through getVehicleTypeImpl and maps it to a VehicleType, and setVehicleType passes
 * the enum straight to setVehicleTypeImpl.
 */
package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Vehicle;

public class IOSVehicle implements Vehicle {
	@Override
	public FuelType getFuelType() {
		return null;
	}

	public void setFuelType(final FuelType fuelType) {

	}

	@Override
	public Integer getEngineSize() {
		return null;
	}

	public void setEngineSize(final Integer engineSize) {

	}

	@Override
	public VehicleType getVehicleType() {
		int vehicleType;
		vehicleType = getVehicleTypeImpl();
		// A stored value of -1 falls back to Car; any other value indexes the enum in declaration
		// order, so 0 is Bus and 4 is Bicycle.
		if (vehicleType == -1) {
			return VehicleType.Car;
		}
		return VehicleType.values()[vehicleType];
	}

	public void setVehicleType(final VehicleType vehicleType) {
		setVehicleTypeImpl(vehicleType);

	}

	@Override
	public Integer getWeight() {
		return null;
	}

	public void setWeight(int weight) {
	}

	public static native int getVehicleTypeImpl();

	public static native void setVehicleTypeImpl(final VehicleType type);
}
