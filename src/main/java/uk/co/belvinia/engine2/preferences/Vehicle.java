package uk.co.belvinia.engine2.preferences;

/**
 * Preferences for the main vehicle; getters may return null when a value is unknown.
 */
public interface Vehicle {

	/** Fuel type for the main vehicle. */
	public FuelType getFuelType();

	/** Engine capacity in cc of the main vehicle. */
	public Integer getEngineSize();

	/** The vehicle type (Car, Bike, Bus, ...). */
	public VehicleType getVehicleType();

	/** Weight in kg of the main vehicle. */
	public Integer getWeight();

	/**
	 * Order is significant; ordinal values index into this enum.
	 */
	public static enum VehicleType {
		Bus, Car, Motorbike, Van, Bicycle
	};

	public static enum FuelType {
		Petrol, Diesel, Lpg, Cng, Hybrid
	};
}
