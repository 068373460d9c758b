/*
 * Stores a vehicle's details in mutable fields that start as a petrol car of 1400 cc weighing 1500
 * kg, so every getter returns a value before any setter is called.
 */
package uk.co.belvinia.engine2.preferences.impl;

import uk.co.belvinia.engine2.preferences.Vehicle;

public class StubVehicle implements Vehicle {
	@Override
	public FuelType getFuelType() {
		return _fuelType;
	}

	public void setFuelType(FuelType fuelType) {
		_fuelType = fuelType;
	}

	@Override
	public Integer getEngineSize() {
		return _engineSize;
	}

	public void setEngineSize(Integer engineSize) {
		_engineSize = engineSize;
	}

	@Override
	public VehicleType getVehicleType() {
		return _vehicleType;
	}

	public void setVehicleType(VehicleType vehicleType) {
		_vehicleType = vehicleType;
	}

	@Override
	public Integer getWeight() {
		return _weight;
	}

	/**
	 * The int parameter is boxed into the Integer field, so weight cannot be set back to null
	 * here, unlike engine size.
	 */
	public void setWeight(int weight) {
		_weight = weight;
	}

	private FuelType _fuelType = FuelType.Petrol;

	private Integer _engineSize = 1400;

	private Integer _weight = 1500;

	private VehicleType _vehicleType = VehicleType.Car;
}
