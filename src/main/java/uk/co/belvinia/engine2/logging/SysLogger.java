/*
 * Writes log messages to the standard streams. Error messages always go to System.err, while
 * debug, info and warn messages go to System.out only when the debug flag is set. The flag starts
 * true with the no-argument constructor and can be switched at any time through setDebugEnabled. A
 * throwable is appended through its string form, so no stack trace is printed.
 */
package uk.co.belvinia.engine2.logging;

public class SysLogger implements Logger {

	private boolean _debugEnabled;
	
	public SysLogger() {this(true);}
	
	public SysLogger(boolean debugEnabled) {
		_debugEnabled = debugEnabled;
	}
	
	public void setDebugEnabled(boolean enabled) {
		_debugEnabled = enabled;
	}
	
	@Override
	public final void debug(String message) {
		if (_debugEnabled) {
			System.out.println(message);
		}
	}

	@Override
	public final void debug(String message, Throwable t) {
		if (_debugEnabled) {
			System.out.println(message + "\n" + t);
		}
	}

	@Override
	public final void debug(Object message) {
		if (_debugEnabled) {
			// When debug is enabled, a null message throws NullPointerException here, whereas the
			// String overloads print "null".
			System.out.println(message.toString());
		}
	}
	
	@Override
	public final void debug(String message, Object p2) {
		if (_debugEnabled) {
			// The parts are joined with no separator, so debug("speed ", 3) prints "speed 3". The
			// string is only built when the flag is set.
			System.out.println(message + p2);
		}		
	}

	@Override
	public final void debug(String message, Object p2, Object p3) {
		if (_debugEnabled) {
			System.out.println(message + p2 + p3);
		}
	}

	@Override
	public final void debug(String message, Object p2, Object p3, Object p4) {
		if (_debugEnabled) {
			System.out.println(message + p2 + p3 + p4);
		}
	}
	
	@Override
	public final void error(String message) {
		System.err.println(message);
	}

	@Override
	public final void error(String message, Throwable t) {
		System.err.println(message + "\n" + t);
	}

	@Override
	public final void info(String message) {
		if (_debugEnabled) {
			System.out.println(message);
		}
	}

	@Override
	public final void info(String message, Throwable t) {
		if (_debugEnabled) {
			System.out.println(message + "\n" + t);
		}
	}

	@Override
	public final void warn(String message) {
		if (_debugEnabled) {
			System.out.println(message);
		}
	}

	@Override
	public final void warn(String message, Throwable t) {
		if (_debugEnabled) {
			// Unlike the other throwable forms, no newline separates the message from the
			// throwable.
			System.out.println(message + t);
		}
	}
}
