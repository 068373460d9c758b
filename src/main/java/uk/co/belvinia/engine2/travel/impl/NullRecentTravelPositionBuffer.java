/*
 * Buffer that stores nothing: add, remove, removeAll and clear discard their input, size is always
 * 0, and get and every lookup return null. Callers must therefore handle a null result from each
 * query, as they would with an empty buffer.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.List;

import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;

public class NullRecentTravelPositionBuffer implements RecentTravelPositionBuffer
{

	@Override
	public void add( TravelPosition travel )
	{
	}

	@Override
	public void add( List<TravelPosition> travel )
	{
	}

	/**
	 * Returns null for any index, where a list-backed buffer would throw for an out-of-range
	 * index.
	 */
	public TravelPosition get( int index )
	{
		return null;
	}

	@Override
	public void remove( TravelPosition position )
	{
	}

	@Override
	public TravelPosition first( Filter filter )
	{
		return null;
	}

	@Override
	public TravelPosition previous( TravelPosition position, Filter filter )
	{
		return null;
	}

	@Override
	public TravelPosition next( TravelPosition position, Filter filter )
	{
		return null;
	}

	@Override
	public TravelPosition searchPrevious( TravelPosition position, Filter filter )
	{
		return null;
	}

	@Override
	public TravelPosition searchNext( TravelPosition position, Filter filter )
	{
		return null;
	}

	@Override
	public int size()
	{
		return 0;
	}

	@Override
	public void clear()
	{
	}

	@Override
	public void removeAll( List<TravelPosition> positions )
	{
	}
}
