/*
 * Keeps travel positions in a list ordered by ascending timestamp, re-sorting after every add so
 * lookups can walk neighbours in time order. Positions are located by equals through indexOf. The
 * previous and next methods inspect only the adjacent entry, while the search methods scan until
 * the filter accepts one.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;

public class InMemoryRecentTravelPositionBuffer implements RecentTravelPositionBuffer
{
	/**
	 * Invariant: sorted by getTimestamp ascending. Equal timestamps keep insertion order because
	 * Collections.sort is stable.
	 */
	private List<TravelPosition> _buffer = new ArrayList<TravelPosition>();

	@Override
	public void add( TravelPosition travel )
	{
		_buffer.add( travel );
		// Sorting the whole list costs O(n log n) per single insert.
		Collections.sort( _buffer, new TravelPositionComparator() );
	}

	@Override
	public void add( List<TravelPosition> travel )
	{
		_buffer.addAll( travel );
		Collections.sort( _buffer, new TravelPositionComparator() );
	}

	public TravelPosition get( int index )
	{
		return _buffer.get( index );
	}

	@Override
	public void remove( TravelPosition position )
	{
		// Removes only the first entry equal to position; duplicates stay.
		_buffer.remove( position );
	}

	@Override
	public TravelPosition first( Filter filter )
	{
		if( size() == 0 )
			return null;

		for( int index = 0, size = _buffer.size(); index < size; ++index )
		{
			TravelPosition position = _buffer.get( index );
			if( filter.accept( position ) )
				return position;
		}

		return null;
	}

	@Override
	public TravelPosition previous( TravelPosition position, Filter filter )
	{
		// If position is absent, indexOf gives -1, so index is -2 and null is returned.
		int index = _buffer.indexOf( position ) - 1;

		if( index < 0 )
			return null;
		position = _buffer.get( index );
		// Only the immediate predecessor is checked, so a rejected neighbour yields null even if
		// an earlier entry would pass.
		if( !filter.accept( position ) )
			return null;

		return position;
	}

	@Override
	public TravelPosition next( TravelPosition position, Filter filter )
	{
		int size = _buffer.size();
		// An absent position makes index 0, so the first entry is returned when the filter accepts
		// it.
		int index = _buffer.indexOf( position ) + 1;

		if( index >= size )
			return null;
		position = _buffer.get( index );
		if( !filter.accept( position ) )
			return null;

		return position;
	}

	@Override
	public TravelPosition searchPrevious( TravelPosition position, Filter filter )
	{
		// For an absent position the scan starts at -2 and returns null at once.
		for( int index = _buffer.indexOf( position ) - 1; index >= 0; --index )
		{
			TravelPosition pos = _buffer.get( index );
			if( filter.accept( pos ) )
				return pos;
		}
		return null;
	}

	@Override
	public TravelPosition searchNext( TravelPosition position, Filter filter )
	{
		int size = _buffer.size();
		// For an absent position the scan starts at 0, so the whole buffer is searched from the
		// oldest entry.
		for( int index = _buffer.indexOf( position ) + 1; index < size; ++index )
		{
			TravelPosition pos = _buffer.get( index );
			if( filter.accept( pos ) )
				return pos;
		}
		return null;
	}

	@Override
	public int size()
	{
		return _buffer.size();
	}

	
	@Override
	public void clear()
	{
		_buffer.clear();
	}

	public class TravelPositionComparator implements Comparator<TravelPosition>
	{
		@Override
		public int compare( TravelPosition left, TravelPosition right )
		{
			// Compares with < and > rather than subtracting the long timestamps, which avoids
			// overflow and int truncation.
			return left.getTimestamp() < right.getTimestamp() ? -1 : left.getTimestamp() > right.getTimestamp() ? 1 : 0;
		}
	}

	@Override
	public void removeAll( List<TravelPosition> positions )
	{
		// Removes every entry equal to any element of positions, not just the first match.
		_buffer.removeAll( positions );
	}
}
