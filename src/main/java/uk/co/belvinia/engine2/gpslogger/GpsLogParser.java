/*
 * Reads GPS log text back into GpsLogEntry objects, one per line. Each line is tried first against
 * the position pattern and then against the message pattern. A line matching neither throws
 * MalformedGpsLogEntryException, which stops the whole parse.
 */
package uk.co.belvinia.engine2.gpslogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;
import uk.co.belvinia.engine2.travel.TravelMethod;

public class GpsLogParser {

	/**
	 * Groups: 1 timestamp, 2 battery, 3 and 4 backlight and phone, optional 6 and 7 wifi and
	 * holster, 8 location method, 9 poll start, 10 and 11 lat and lng, 12 speed, 13 accuracy, 14
	 * locked method.
	 */
	static final String RECORD_REGEX = ".+, (.+), (.+)%, (.+), (.+),( (.+), (.+),)? (.+), \\(.+, (.+), (.+), (.+)\\), (.+)m/s, (.+)m, (\\w+)";

	static final String MESSAGE_REGEX = ".+?, ([^,]+), ([^,]+)%, ([^,]+), ([^,]+),( ([^,]+), ([^,]+),)? (.+)";

	private Pattern _regex = Pattern.compile(RECORD_REGEX);

	private Pattern _messageRegex = Pattern.compile(MESSAGE_REGEX);

	/**
	 * Does not close the reader.
	 */
	public List<GpsLogEntry> parse(Reader in) throws IOException {
		BufferedReader reader = new BufferedReader(in);
		List<GpsLogEntry> logEntries = new ArrayList<GpsLogEntry>();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			GpsLogEntry entry = parse(line);
			logEntries.add(entry);
		}
		return logEntries;
	}

	GpsLogEntry parse(String line) {
		Matcher matcher = _regex.matcher(line);

		GpsLogEntry entry;

		if (matcher.matches()) {

			entry = new GpsLogEntry();

			// Bad numbers or enum names throw NumberFormatException or IllegalArgumentException,
			// not the malformed-entry exception.
			String method = matcher.group(8);

			// lat, lng, timestamp, speed, accuracy, method
			TemporalPositionImpl position = new TemporalPositionImpl(Float.parseFloat(matcher.group(10)),
					Float.parseFloat(matcher.group(11)), Long.parseLong(matcher.group(1)),
					Float.parseFloat(matcher.group(12)), Float.parseFloat(matcher.group(13)), LocationMethod.valueOf(method));

			// Only timestamp, position, poll start and locked method are restored; battery and
			// flag groups are matched but not read.
			entry.setTimestamp(Long.parseLong(matcher.group(1)));
			entry.setPosition(position);
			entry.setPollStartTime(Long.parseLong(matcher.group(9)));
			// The "null" printed when no lock was set reads back as Unknown, the engine's value for
			// no lock.
			entry.setLockedTravelMethod("null".equals(matcher.group(14)) ? TravelMethod.Unknown : TravelMethod.valueOf(matcher.group(14)));

		} else {

			matcher = _messageRegex.matcher(line);

			if (matcher.matches()) {
				entry = new GpsLogEntry();
				entry.setTimestamp(Long.parseLong(matcher.group(1)));
				// The message passes through setMessage again, so a phrase still written out in
				// full is shortened on reading.
				entry.setMessage(matcher.group(8));
			} else {
				throw new MalformedGpsLogEntryException("String '" + line + "' malformed; cannot be parsed as a GpsLogEntry.");
			}
		}

		return entry;
	}

}
