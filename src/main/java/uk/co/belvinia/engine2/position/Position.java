package uk.co.belvinia.engine2.position;

import uk.co.belvinia.engine2.position.impl.PositionImpl;

/**
 * A point on the globe with distance and bearing helpers; distances are in metres.
 */
public interface Position {
	
	public final static float MAX_LNG = 180;
	public final static float MIN_LNG = -180;
	
	public final static float MAX_LAT = 90;
	public final static float MIN_LAT = -90;
	
	LatLng latLng();
	
	float distanceTo(Position b);
	
	/**
	 * Return the approximate distance TO the other postion, FROM this one.
	 * 
	 * Note, implementations can return different readings of the 
	 * distance from 'a' to 'b', versus from 'b' to 'a'.
	 */
	float distanceToApprox(Position b);

	float bearingTo(Position b);

	/**
	 * Bearing is in degrees; 180 heads south and 270 west, as BoundingBox uses them.
	 */
	Position getPosition(double bearing, double distanceInMeters);
	
	/**
	 * Writes distance and bearing into the caller's holder, so one holder can be reused across
	 * calls without allocating.
	 */
	void measureTo(Position b, double precision, PositionImpl.MeasureHolder holder);

	/**
	 * If the other Position is within the radius from this point.
	 * 
	 * Note, implementations MAY optimise this function, eg using an approx
	 * algorithm to test initial bounds.
	 */
	boolean isWithinApprox(Position other, double radius);
}
