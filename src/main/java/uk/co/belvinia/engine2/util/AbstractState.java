/*
 * Gives State no-op lifecycle methods and uses getName for toString.
 */
package uk.co.belvinia.engine2.util;

public abstract class AbstractState implements State {

	@Override
	public void activate() { }

	@Override
	public void run() { }

	@Override
	public void deactivate() { }
	
	@Override
	public String toString() {
		return getName();
	}
}
