/*
 * Holds log entries, each added with a level: Off, Normal or Fine.
 */
package uk.co.belvinia.engine2.gpslogger;

import java.util.List;

public interface GpsLogStore {

	void add(GpsLogEntry entry, Level level);
	
	void clear();
	
	List<GpsLogEntry> getEntries();
	
	public enum Level{
		
		Off,
		
		Normal,
		
		Fine
		
	}
}
