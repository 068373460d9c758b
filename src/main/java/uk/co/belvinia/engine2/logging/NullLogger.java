/*
 * Implements the engine's Logger with empty bodies, so code given this logger can call any debug,
 * error, info or warn overload and get no output and no side effects.
 */
package uk.co.belvinia.engine2.logging;

/**
 * A Logger that drops everything.
 */
public class NullLogger implements Logger {

	@Override
	public void debug(String message) {}

	/**
	 * The throwable is dropped as well, so an error logged here leaves no trace.
	 */
	@Override
	public void debug(String message, Throwable t) {}

	@Override
	public void debug(Object message) {}

	@Override
	public void debug(String message, Object p2) {}

	@Override
	public void debug(String message, Object p2, Object p3) {}

	@Override
	public void debug(String message, Object p2, Object p3, Object p4) {}

	@Override
	public void error(String message) {}

	@Override
	public void error(String message, Throwable t) {}

	@Override
	public void info(String message) {}

	@Override
	public void info(String message, Throwable t) {}

	@Override
	public void warn(String message) {}

	@Override
	public void warn(String message, Throwable t) {}
}
