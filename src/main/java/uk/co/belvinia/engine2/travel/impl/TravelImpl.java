/*
 * Mutable record of one journey: endpoints, distance, start time, duration and travel method, plus
 * deleted, uploaded and changed-method flags. Instances order by start time, and toString formats
 * every field for logging.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.Date;

import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;
import uk.co.belvinia.engine2.util.DateFormat;
import uk.co.belvinia.engine2.util.NumberFormat;

public class TravelImpl implements Travel, Comparable<Travel>
{
	private Position _from;
	private Position _to;
	private float _distance;
	private Date _startTime;
	private int _duration;
	private TravelMethod _method;

    /**
     * These default to false, false and null until set, so a journey built by the constructor
     * starts not uploaded and not deleted.
     */
    private boolean deleted;
    private boolean uploaded;
    /**
     * Held apart from _method, so the original method and a changed one are both kept; toString
     * prints both.
     */
    private TravelMethod changedTravelMethod;

	/**
	 * Leaves every field at its default. compareTo needs the start time set, and toString also
	 * needs the method and both endpoints.
	 */
	public TravelImpl()
	{
	}

	public TravelImpl( Position from, Position to, float distance, Date startTime, int duration, TravelMethod method )
	{
		_from = from;
		_to = to;
		_distance = distance;
		_startTime = startTime;
		_duration = duration;
		_method = method;
	}

	@Override
	public float getDistance()
	{
		return _distance;
	}

	@Override
	public Position getFrom()
	{
		return _from;
	}

	@Override
	public Date getStart()
	{
		return _startTime;
	}

	@Override
	public Position getTo()
	{
		return _to;
	}

	public void setTo( Position to )
	{
		_to = to;
	}

	@Override
	public TravelMethod getTravelMethod()
	{
		return _method;
	}

	@Override
	public String toString()
	{
		DateFormat dateFormat = new DateFormat();
		// Distance goes through Conversion.metresToKilometers and is rounded to 2 places before
		// the km suffix; duration is printed unchanged beside a seconds label.
		return dateFormat.format( new Date( _startTime.getTime() ) ) + " [" + _duration + " seconds] " + getTravelMethod().toString() + " "
				+ NumberFormat.round( Conversion.metresToKilometers( _distance ), 2 ) + "km (" + _from.toString() +" ->  " + _to.toString() + ") "
                + "changed to: " + getChangedTravelMethod() + " uploaded: " + uploaded + " deleted: " + deleted;
	}

	@Override
	public int compareTo( Travel other )
	{
		// Compares start dates with before and after. Journeys starting in the same millisecond
		// compare as 0, so a TreeSet would keep only one of them.
		return getStart().before( other.getStart() ) ? -1 : getStart().after( other.getStart() ) ? 1 : 0;
	}

	@Override
	public int getDuration()
	{
		return _duration;
	}

	public void setTravelMethod( TravelMethod method )
	{
		_method = method;
	}

	public void setDuration( int duration )
	{
		_duration = duration;
	}

	public void setDistance( float distance )
	{
		_distance = distance;
	}

    @Override
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public boolean isUploaded() {
        return uploaded;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public TravelMethod getChangedTravelMethod() {
        return changedTravelMethod;
    }

    /**
     * Does not alter _method, which getTravelMethod keeps returning.
     */
    @Override
    public void setChangedTravelMethod(TravelMethod travelMethod) {
        this.changedTravelMethod = travelMethod;
    }
}
