/*
 * Fans every Logger call out to a fixed array of other loggers, so one Logger reference can feed
 * several outputs. Each method loops over the array in index order and passes its arguments
 * through unchanged. It does no level filtering of its own; any such check is left to each target
 * logger.
 */
package uk.co.belvinia.engine2.logging;

public class LoggerAggregator implements Logger {
	/**
	 * The array reference is kept as passed, so later changes the caller makes to its entries take
	 * effect. An empty array turns every call into a no-op, and a null array or a null entry
	 * throws when reached.
	 */
	private final Logger[] _loggers;
	
	public LoggerAggregator(Logger[] loggers) {
		_loggers = loggers;
	}
	@Override
	public void debug(String message) {
		// An exception thrown by one logger ends the loop, so the loggers after it never receive
		// that message.
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message);
		}
	}

	@Override
	public void debug(String message, Throwable t) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message, t);
		}
	}

	@Override
	public void error(String message) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].error(message);
		}
	}

	@Override
	public void error(String message, Throwable t) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].error(message, t);
		}
	}

	@Override
	public void info(String message) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].info(message);
		}
	}

	@Override
	public void info(String message, Throwable t) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].info(message, t);
		}
	}

	@Override
	public void warn(String message) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].warn(message);
		}
	}

	@Override
	public void warn(String message, Throwable t) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].warn(message, t);
		}
	}

	@Override
	public void debug(Object message) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message);
		}		
	}

	@Override
	public void debug(String message, Object p2) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message, p2);
		}		
	}

	@Override
	public void debug(String message, Object p2, Object p3) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message, p2, p3);
		}
	}

	@Override
	public void debug(String message, Object p2, Object p3, Object p4) {
		for (int i = 0; i < _loggers.length; i++) {
			_loggers[i].debug(message, p2, p3, p4);
		}
	}
}
