/*
 * Simulates a position source that alternates between two fixed GPS fixes. Each completed
 * start/stop polling cycle advances to the next fix, wrapping back to the first. Positions are
 * re-stamped with the current clock on every read, and cell data is reported as tower 0 with
 * strength 0.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;
import uk.co.belvinia.engine2.travel.PositionProvider;

public class DummyPositionProvider implements PositionProvider
{
	private boolean _isPolling;
	/**
	 * Entries carry timestamp 0; getPosition copies them with the current time in its place.
	 */
	private TemporalPosition [] _positions =
	{
		new TemporalPositionImpl( 51.52565002441406, -0.0875244140625, 0, 0, 6.0f, LocationMethod.Gps ),
		new TemporalPositionImpl( 51.513427734375, -0.0891571044921875, 0, 0, 6.0f, LocationMethod.Gps ),
	};

	private int _counter = 0;

	@Override
	public int getCellTowerId()
	{
		return 0;
	}

	@Override
	public int getCellSignalStrength()
	{
		return 0;
	}

	@Override
	public TemporalPosition getPosition()
	{
		TemporalPosition pos = _positions[ _counter ];
		return new TemporalPositionImpl( pos.latLng().lat, pos.latLng().lng, System.currentTimeMillis(), pos.getSpeed(), pos.getAccuracy(), pos.getLocationMethod() );
	}

	@Override
	public boolean isPolling()
	{
		return _isPolling;
	}

	@Override
	public void start( int fallbackTime )
	{
		if( !_isPolling )
			_isPolling = true;
	}

	@Override
	public void stop()
	{
		if( _isPolling )
		{
			_isPolling = false;
			// The counter only moves when a poll was active, so repeated stop calls advance it at
			// most once; with two entries it goes 0, 1, 0.
			if( ++_counter >= _positions.length )
				_counter = 0;
		}
	}
	
	@Override
	public boolean isGpsEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isCellEnabled()
	{
		return true;
	}

}
