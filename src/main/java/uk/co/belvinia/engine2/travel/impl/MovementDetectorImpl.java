/*
 * Decides whether the device has moved by comparing the current cell tower reading with a tower
 * held in a CellTowerStore. reset() records the device time and registers the current tower and
 * signal strength. hasMoved() then reports no movement only while the store returns a tower for
 * the current id and its signal deviation stays under 6.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.engine2.travel.PositionProvider;

public class MovementDetectorImpl implements MovementDetector
{
	private long _resetTime;

	private final Device _device;
	private final PositionProvider _positionProvider;
	private final CellTowerStore _cellTowerStore;

	/**
	 * Builds the detector by resolving the position provider, the cell tower store and the device
	 * through the injector.
	 */
	public static Provider<MovementDetectorImpl> factory()
	{
		return new AbstractProvider<MovementDetectorImpl>()
		{
			@Override
			public MovementDetectorImpl get() throws Exception
			{
				PositionProvider positionProvider = require( PositionProvider.class );
				CellTowerStore cellTowerStore = require( CellTowerStore.class );
				Device device = require( Device.class );

				return new MovementDetectorImpl( device, positionProvider, cellTowerStore );
			}
		};
	}

	public MovementDetectorImpl( Device device, PositionProvider positionProvider, CellTowerStore cellTowerStore )
	{
		_device = device;
		_positionProvider = positionProvider;
		_cellTowerStore = cellTowerStore;
	}

	@Override
	public boolean hasMoved()
	{
		boolean moved = false;
		// A tower id of -1 is reported as not moved.
		if( _positionProvider.getCellTowerId() != -1 )
		{
			int cellTowerId = _positionProvider.getCellTowerId();
			CellTowerInfo cellTower = _cellTowerStore.findCellTower( cellTowerId );
			// A tower the store does not return (null) counts as movement.
			if( cellTower != null )
			{
				// Each call adds a reading, so repeated polls change the deviation tested next.
				cellTower.addSignalStrengthReading( _positionProvider.getCellSignalStrength() );
				// A deviation of 5.9 reports no movement; 6 or more reports movement.
				if( cellTower.signalStrengthDeviation() < 6 )
					return moved;
			}
			moved = true;
		}
		return moved;
	}

	@Override
	public void start()
	{
	}
	
	@Override
	public void triggerMovement()
	{
		// Clears the stored reset time to 0; getResetTime returns 0 until the next reset().
		_resetTime = 0;
	}

	public long getResetTime()
	{
		return _resetTime;
	}

	@Override
	public void stop()
	{
	}

	@Override
	public void reset()
	{
		// Records the device time, then registers the current tower id with its present signal
		// strength for later hasMoved calls.
		_resetTime = _device.getTime();
		_cellTowerStore.addCellTower( _positionProvider.getCellTowerId(), _positionProvider.getCellSignalStrength() );
	}
}
