/*
 * Holds journeys in an in-memory list in insertion order, merging back-to-back stationary entries
 * as they arrive. Queries filter that list, by start time or by upload flag, into new lists.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class InMemoryTravelStore extends AbstractTravelStore
{
	/**
	 * 3,600,000 milliseconds; the int product fits before widening to long.
	 */
	private static final long ONE_HOUR = 60 * 60 * 1000;

	private List<Travel> travel = new ArrayList<Travel>();

	@Override
	public void save(Travel travel) {
	}

	@Override
	public int getMapEditsCount() {
		return 0;
	}


	@Override
	public int getDaysRidingStreak() {
		return 0;
	}

	@Override
	public void add( List<Travel> route )
	{
		for( Travel travel : route )
		{
			// Merging needs an existing last entry, so the first stored item is never merged.
			if( this.travel.size() > 0 && travel.getTravelMethod() == TravelMethod.Stationary )
			{
				Travel lastTravel = this.travel.get( this.travel.size() - 1 );
				// Merges when the last entry is also stationary and started less than one hour
				// before the new one. A last entry at 10:00 merges a new stop at 10:45 but not one
				// at 11:00, since after is strict.
				if( lastTravel.getTravelMethod() == TravelMethod.Stationary && lastTravel.getStart().after( new Date( travel.getStart().getTime() - ONE_HOUR ) ) )
				{
					this.travel.remove( this.travel.size() - 1 );
					// The merged entry keeps the earlier start and from, takes the new to, and
					// sums distance and duration. Flags such as uploaded are not copied, so it
					// starts with default values. It replaces the last entry, so a run of stops
					// folds into one.
					travel = new TravelImpl( lastTravel.getFrom(), travel.getTo(), lastTravel.getDistance() + travel.getDistance(),
							lastTravel.getStart(), lastTravel.getDuration() + travel.getDuration(), TravelMethod.Stationary );

				}
			}
			this.travel.add( travel );
		}
	}

	@Override
	public List<Travel> getTravel( Date from, Date to )
	{
		List<Travel> result = new ArrayList<Travel>();
		for( Travel t : travel )
		{
			Date start = t.getStart();
			// Accepts starts in the half-open range from (inclusive) to to (exclusive).
			if( !start.before( from ) && !start.after( to ) && !start.equals( to ) )
			{
				result.add( t );
			}
		}
		return result;
	}

	@Override
	public List<Travel> getTravel()
	{
		// Returns the live list, so changes made by callers alter the store.
		return travel;
	}

	@Override
	public List<Travel> getNonUploadedTravel()
	{
		List<Travel> result = new ArrayList<Travel>();
		for( Travel t : travel )
		{
			if( t.isUploaded() == false )
			{
				result.add( t );
			}
		}
		return result;
	}

	@Override
	public void clear()
	{
		travel.clear();
	}

}
