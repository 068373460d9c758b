/*
 * Position provider double whose cell tower id, signal strength and position are set directly by
 * the caller. Polling is a simple flag toggled by start and stop, and a new position is accepted
 * only while polling.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.travel.PositionProvider;

public class StubPositionProvider implements PositionProvider
{
	private int _cellSignalStrength;
	private int _cellTowerId;
	private TemporalPosition _position;
	private boolean _polling = false;
	
	@Override
	public int getCellSignalStrength()
	{
		return _cellSignalStrength;
	}

	@Override
	public int getCellTowerId()
	{
		return _cellTowerId;
	}

	@Override
	public TemporalPosition getPosition()
	{
		return _position;
	}

	@Override
	public boolean isPolling()
	{
		return _polling;
	}

	@Override
	public void start( int fallbackTime )
	{
		// Repeated starts leave the flag true.
		if( !_polling )
		{
			_polling = true;
		}
	}

	@Override
	public void stop()
	{
		if( _polling )
		{
			_polling = false;
		}
	}

	public boolean isRoaming()
	{
		return false;
	}

	public boolean isWirelessLanConnected()
	{
		return false;
	}

	public void setPosition( TemporalPosition position )
	{
		// Calls made before start() or after stop() are dropped, leaving the previous position in
		// place; that position is null until one is accepted.
		if( _polling )
			_position = position;
	}

	public void setCellTowerId( int cellTowerId )
	{
		_cellTowerId = cellTowerId;
	}

	public void setCellSignalStrength( int signalStrength )
	{
		_cellSignalStrength = signalStrength;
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
