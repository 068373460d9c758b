/*
 * Extends the engine's travel position with the integer row id of the record it was read from, and
 * passes every other value to the parent unchanged.
 */
package uk.co.belvinia.android.persistence;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.impl.TravelPositionImpl;
import uk.co.belvinia.engine2.travel.TravelMethod;

/**
 * A travel position read back from the RecentTravel table, carrying its row id.
 */
public class AndroidTravelPositionImpl extends TravelPositionImpl
{
	private final int id;

	public AndroidTravelPositionImpl(int id, float lat, float lng, long time, float speed, float accuracy, boolean isOnRailTrack, TravelMethod lockedTravelMethod, LocationMethod method, int batteryLevel)
	{
		super(lat, lng, time, speed, accuracy, isOnRailTrack, lockedTravelMethod, method, batteryLevel);
		this.id = id;
	}

	public String getStringId()
	{
		// SQLite selection arguments are strings, so the id is handed out in that form.
		return String.valueOf(id);
	}
}
