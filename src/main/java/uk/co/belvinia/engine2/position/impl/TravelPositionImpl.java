/*
 * Adds to a timed position a rail-track flag, the travel method locked when it was built, a speed
 * for that method and the battery level. Equality and hashing add only the track flag to the
 * parent's, so two positions that differ only in locked method, its speed or battery level are
 * equal.
 */
package uk.co.belvinia.engine2.position.impl;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class TravelPositionImpl extends TemporalPositionImpl implements TravelPosition
{
	private boolean _isOnTrack;
	private TravelMethod _lockedTravelMethod;
	/**
	 * The constructors never set this, so it reads 0 until setLockedTravelMethodSpeed is called.
	 */
	private float _lockedTravelMethodSpeed;
	private int _batteryLevel;

	/**
	 * Leaves every field at its default: off track, no locked method, speed 0 and battery 0.
	 */
	public TravelPositionImpl()
	{
		
	}

	public TravelPositionImpl(double lat, double lng, long time, float speed, float accuracy, boolean isOnTrack, TravelMethod lockedTravelMethod, LocationMethod method, int batteryLevel)
	{
		super(lat,lng,time, speed, accuracy, method);
		_isOnTrack = isOnTrack;
		_lockedTravelMethod = lockedTravelMethod;
		_batteryLevel = batteryLevel;
	}

	public boolean isOnRailTrack()
	{
		return _isOnTrack;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (_isOnTrack ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if( this != obj)
		{
			if(!super.equals(obj))
			{
				return false;
			}
			else
			{
				// An exact class match is required, so an instance of a subclass never equals an
				// instance of this class.
				if( getClass() != obj.getClass())
				{
					return false;
				}
				else
				{
					TravelPositionImpl other = (TravelPositionImpl) obj;
					if( _isOnTrack != other._isOnTrack)
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	public TravelMethod getLockedTravelMethod()
	{
		return _lockedTravelMethod;
	}

	@Override
	public String toString() {
		return super.toString() + ", " +
        		(_isOnTrack ? "onTrack" : "offTrack") + 
        		", " + 
                getLockedTravelMethod() + ", " +
                getLockedTravelMethodSpeed() + "m/s";
	}

	@Override
	public float getLockedTravelMethodSpeed()
	{
		return _lockedTravelMethodSpeed;
	}

	@Override
	public void setLockedTravelMethodSpeed(float speed)
	{
		_lockedTravelMethodSpeed = speed;
	}

	@Override
	public void setLockedTravelMethod(TravelMethod travelMethod)
	{
		_lockedTravelMethod = travelMethod;
	}

	@Override
	public int getBatteryLevel()
	{
		return _batteryLevel;
	}
}
