/*
 * Runs a delegate Runnable as a TimerTask while a watchdog thread logs how long the delegate has
 * been running once it passes one second. Exceptions from the delegate are stored for getLastError
 * and logged instead of thrown; Errors still propagate.
 */
package uk.co.belvinia.engine2.util;

import java.util.TimerTask;

import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.logging.Logger;

public abstract class AbstractRunnableTimerTask extends TimerTask implements RunnableTimerTask {
	private static final Logger log = Injector.requireStatic(Logger.class);
	
	/**
	 * Volatile because the watchdog thread polls it to know when to stop.
	 */
	private volatile boolean _hasRun;
	private Exception _lastError;
	private final Runnable _delegate;
	
	public AbstractRunnableTimerTask(Runnable delegate) {
		_delegate = delegate;
	}

	@Override
	public void run() {
		// Cleared each run so getLastError reports only the latest run.
		_lastError = null;
		final long start = System.currentTimeMillis();
		
		//watchdog
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Checks after each one-second sleep; interrupts are ignored and the loop simply
				// continues.
				while (!_hasRun) {
					try {
						Thread.sleep(1000);
						long now = System.currentTimeMillis();
						if(now - start > 1000) {
							log.debug(_delegate.getClass().getName() + " has taken " + (now - start) + "ms so far");
						}
					} catch (InterruptedException e) { }
				}
			}
		});
		thread.start();
		
		try {
			_delegate.run();
		} catch(Exception e) {
			_lastError = e;
			log.error(e.getMessage());
		} finally {
			// Set even when the delegate throws an Error, so the watchdog always ends.
			_hasRun = true;
		}
		
		long end = System.currentTimeMillis();
		if(end - start > 1000) {
			log.debug(_delegate.getClass().getName() + " took " + (end - start) + "ms");
		}
	}

	@Override
	public Runnable getDelegate() {
		return _delegate;
	}
	
	@Override
	public boolean hasRun() {
		return _hasRun;
	}
	
	@Override
	public boolean cancel() {
		return super.cancel();
	}

	@Override
	public boolean isFor(Runnable runnable) {
		// Matches by identity, not equals.
		return runnable == _delegate;
	}

	@Override
	public Exception getLastError() {
		return _lastError;
	}
	
	
}
