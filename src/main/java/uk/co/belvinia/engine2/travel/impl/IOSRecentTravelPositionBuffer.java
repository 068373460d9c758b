/*
 * Exposes a recent-position buffer whose queries are answered by native methods. size, first,
 * next, both searches, removeAll and last each forward to a matching native method. The two search
 * directions share one native method, which a boolean tells which way to go. Instances come from
 * the static factory.
 */
package uk.co.belvinia.engine2.travel.impl;

import java.util.List;

import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;

public class IOSRecentTravelPositionBuffer implements RecentTravelPositionBuffer
{

	/**
	 * Returns a provider for dependency injection. Each get() constructs a new buffer with no
	 * arguments, so instances share only the static logger.
	 */
	public static Provider<IOSRecentTravelPositionBuffer> factory()
	{
		return new AbstractProvider<IOSRecentTravelPositionBuffer>() {

			@Override
			public IOSRecentTravelPositionBuffer get()
				throws Exception
			{
				return new IOSRecentTravelPositionBuffer();
			}
		};
	}

	/**
	 * Resolved once, when the class is initialised, through the injector's static lookup.
	 */
	private static Logger log = Injector.requireStatic( Logger.class );

	@Override
	public void add( TravelPosition travel )
	{
	}

	@Override
	public void add( List<TravelPosition> travel )
	{
	}

	@Override
	public void clear()
	{
	}

	@Override
	public void remove( TravelPosition position )
	{
	}
	
	public void save(TravelPosition position)
	{
		
	}

	@Override
	public int size()
	{
		return sizeImpl();
	}
	
	@Override
	public TravelPosition first( Filter filter )
	{
		return firstImpl( filter );
	}

	@Override
	public TravelPosition previous( TravelPosition position, Filter filter )
	{
		return null;
	}

	@Override
	public TravelPosition next( TravelPosition position, Filter filter )
	{
		return nextImpl( position, filter );
	}

	/**
	 * Passes false to searchImpl, searching towards the start of the buffer.
	 */
	@Override
	public TravelPosition searchPrevious( TravelPosition position, Filter filter )
	{
		return searchImpl( position, filter, false );
	}

	/**
	 * Passes true to searchImpl, searching towards the end of the buffer.
	 */
	@Override
	public TravelPosition searchNext( TravelPosition position, Filter filter )
	{
		return searchImpl( position, filter, true );
	}

	@Override
	public void removeAll( List<TravelPosition> positions )
	{
		removeAllImpl( positions );
	}

	public TravelPosition last()
	{
		return lastImpl();
	}

	/**
	 * Native methods have no Java body; the platform must bind an implementation, or the first
	 * call throws UnsatisfiedLinkError.
	 */
	public native int sizeImpl();

	public native TravelPosition lastImpl();

	public native TravelPosition firstImpl( Filter filter );

	public native TravelPosition nextImpl( TravelPosition position, Filter filter );

	public native TravelPosition searchImpl( TravelPosition position, Filter filter, boolean towardsEnd );

	public native void removeAllImpl( List<TravelPosition> positions );
}
