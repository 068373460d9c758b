/*
 * Movement detector double whose hasMoved always returns false, because the flag starts false and
 * start() is its only writer.
 */
package uk.co.belvinia.engine2.travel.impl;

import uk.co.belvinia.engine2.travel.MovementDetector;

public class StubMovementDetector implements MovementDetector
{
	private boolean _hasMoved;
	
	@Override
	public boolean hasMoved()
	{
		return _hasMoved;
	}

	@Override
	public void start()
	{
		_hasMoved = false;
	}

	@Override
	public void triggerMovement()
	{
	}
	
	@Override
	public void stop()
	{
	}

	@Override
	public void reset()
	{
	}
}
