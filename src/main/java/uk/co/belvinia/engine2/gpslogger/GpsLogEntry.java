/*
 * One line of the GPS diagnostic log: device status flags plus either a free-text message or a
 * position with its poll start time and locked travel method. toString renders the comma-separated
 * line that GpsLogParser reads back. setMessage shortens known phrases into brace tokens before
 * storing them. The timestamp comes from the position when one is set, otherwise from the stored
 * value.
 */
package uk.co.belvinia.engine2.gpslogger;

import java.util.Date;

import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.DateFormat;
import uk.co.belvinia.engine2.util.NumberFormat;

public class GpsLogEntry {

	private boolean _backlightOn;
	private int _batteryLevel;
	private boolean _inHolster;
	private String _message;
	private boolean _phoneActive;
	private boolean _wifiActive;
	private long _timestamp;
	private long _pollStartTime;
	private TemporalPosition _position;
	private TravelMethod _lockedTravelMethod;

	/**
	 * The position must be non-null here, since its timestamp is read at once.
	 */
	public GpsLogEntry(long pollStartTime, TemporalPosition position, TravelMethod lockedTravelMethod) {
		_timestamp = position.getTimestamp();
		_pollStartTime = pollStartTime;
		_position = position;
		_lockedTravelMethod = lockedTravelMethod;
	}

	public GpsLogEntry() {
	}

	public TemporalPosition getPosition() {
		return _position;
	}

	public void setPosition(TemporalPosition position) {
		_position = position;
	}

	public void setPollStartTime(long pollStartTime) {
		_pollStartTime = pollStartTime;
	}

	/**
	 * A message takes precedence over a position; with neither, the line ends after the holster
	 * flag. A position line looks like "date, timestamp, 90%, bl:false, act:false, wifi:false,
	 * hol:false, Gps, (poll date, poll time, lat, lng), speed m/s, accuracy m, locked method", the
	 * shape GpsLogParser's record pattern expects.
	 */
	@Override
	public String toString() {
		DateFormat format = new DateFormat();
		StringBuffer builder = new StringBuffer();
		builder.append(format.format(new Date(this.getTimestamp())) + ", " + this.getTimestamp() + ", ");
		builder.append(_batteryLevel + "%, bl:" + _backlightOn + ", act:" + _phoneActive + ", wifi:" + _wifiActive
				+ ", hol:" + _inHolster + ", ");
		if (_message != null) {
			builder.append(_message);
		} else if (this.getPosition() != null) {
			builder.append(this.getPosition().getLocationMethod() + ", ");
			builder.append("(" + format.format(new Date(this.getPollStartTime())) + ", " + this.getPollStartTime()
					+ ", " + this.getPosition().latLng().lat + ", " + this.getPosition().latLng().lng + "), ");
			builder.append(this.getPosition().getSpeed() + "m/s, ");
			// Accuracy is rounded to two decimals; a null locked method prints as the word null.
			builder.append(NumberFormat.round(this.getPosition().getAccuracy(), 2) + "m, " + _lockedTravelMethod);
		}
		return builder.toString();
	}

	public long getPollStartTime() {
		return _pollStartTime;
	}

	public void setLockedTravelMethod(TravelMethod travelMethod) {
		_lockedTravelMethod = travelMethod;
	}

	public TravelMethod getLockedTravelMethod() {
		return _lockedTravelMethod;
	}

	public int getBatteryLevel() {
		return _batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		_batteryLevel = batteryLevel;
	}

	public boolean isPhoneActive() {
		return _phoneActive;
	}

	public boolean isBacklightOn() {
		return _backlightOn;
	}

	public void setBacklightOn(boolean backlightOn) {
		_backlightOn = backlightOn;
	}

	public void setPhoneActive(boolean phoneActive) {
		_phoneActive = phoneActive;
	}

	public String getMessage() {
		return _message;
	}

	/**
	 * Order matters: "Paused before poll" must be replaced before "Paused", and "uk.co.belvinia."
	 * before "engine2.", or the longer token never matches.
	 */
	public void setMessage(String message) {
		// Shorten common phrases to short tokens to keep the log entry compact
		if (message != null) {
			// Each replacement runs on the text already rewritten, so "uk.co.belvinia.engine2.x"
			// becomes "{p}{e2}x"; "class" also matches inside longer words, turning "subclass"
			// into "sub{c}".
			message = replace(message, "Changing state to ", "{cs}");
			message = replace(message, "Calculating", "{cal}");
			message = replace(message, "Paused before poll", "{paubp}");
			message = replace(message, "Paused", "{pau}");
			message = replace(message, "Polling", "{pol}");
			message = replace(message, "uk.co.belvinia.", "{p}");
			message = replace(message, "Sucessfull poll", "{sp}");
			message = replace(message, "Stopped provider ", "{stop}");
			message = replace(message, "Starting provider ", "{stap}");
			message = replace(message, "ui.blackberry.services.", "{b}");
			message = replace(message, "Got position", "{gp}");
			message = replace(message, "engine2.", "{e2}");
			message = replace(message, "ui.blackberry.view.", "{ubv}");
			message = replace(message, "Got inaccurate position", "{gip}");
			message = replace(message, "Creating new location provider", "{cnlp}");
			message = replace(message, "Resetting provider", "{rp}");
			message = replace(message, "Waiting for movement", "{wfm}");
			message = replace(message, "GpsLocationProvider", "{glp}");
			message = replace(message, "CellLocationProvider", "{clp}");
			message = replace(message, "[Singleton]", "{s}");
			message = replace(message, "[Instance]", "{i}");
			message = replace(message, "class", "{c}");
			message = replace(message, "ScreenController", "{sc}");
		}
		_message = message;
	}

	/**
	 * The position's timestamp wins, so setTimestamp has no visible effect once a position is set.
	 */
	public long getTimestamp() {
		return _position != null ? _position.getTimestamp() : _timestamp;
	}

	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

	/**
	 * Literal, non-regex replacement of every non-overlapping occurrence, scanning left to right
	 * from the end of each match, so brackets as in "[Singleton]" match as plain text. E.g.
	 * replace("aXbXc", "X", "{}") gives "a{}b{}c"; text without the search string comes back
	 * unchanged.
	 */
	public static String replace(String txt, String searchStr, String replacementStr) {
		StringBuffer sb = new StringBuffer();
		int searchStringPos = txt.indexOf(searchStr);
		int startPos = 0;
		int searchStringLength = searchStr.length();
		while (searchStringPos != -1) {
			sb.append(txt.substring(startPos, searchStringPos)).append(replacementStr);
			startPos = searchStringPos + searchStringLength;
			searchStringPos = txt.indexOf(searchStr, startPos);
		}
		sb.append(txt.substring(startPos, txt.length()));
		return sb.toString();
	}

	public void setWifiActive(boolean wifiActive) {
		_wifiActive = wifiActive;
	}

	public boolean isWifiActive() {
		return _wifiActive;
	}

	public void setInHolster(boolean inHolster) {
		_inHolster = inHolster;
	}

	public boolean isInHolster() {
		return _inHolster;
	}
}
