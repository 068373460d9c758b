/*
 * Unchecked exception GpsLogParser throws for a line matching neither its position nor message
 * pattern.
 */
package uk.co.belvinia.engine2.gpslogger;

public class MalformedGpsLogEntryException extends RuntimeException {

	private static final long serialVersionUID = -2669830218053699554L;

	public MalformedGpsLogEntryException() {
	}

	public MalformedGpsLogEntryException(String message) {
		super(message);
	}
}
