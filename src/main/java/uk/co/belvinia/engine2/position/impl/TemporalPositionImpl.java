/*
 * A position with a millisecond timestamp, a speed, an accuracy and a location method, plus
 * helpers comparing two such positions by elapsed time and speed. Equality and hashing cover all
 * four extra fields on top of the base position, while ordering uses the timestamp alone.
 */
package uk.co.belvinia.engine2.position.impl;

import java.util.Date;

import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.util.DateFormat;

public class TemporalPositionImpl extends PositionImpl implements TemporalPosition, Comparable<TemporalPosition> {

    private long _time;

    private float _speed;

    private float _accuracy;

    private LocationMethod _locationMethod;

    /**
     * Leaves time, speed and accuracy at zero and the location method null.
     */
    public TemporalPositionImpl() {
        super();
    }

    public TemporalPositionImpl(double lat, double lng, long time, float speed, float accuracy, LocationMethod locationMethod) {
        super(lat, lng);
        _time = time;
        _speed = speed;
        _accuracy = accuracy;
        _locationMethod = locationMethod;
    }

    @Override
    public long getTimestamp() {
        return _time;
    }

    @Override
    public float getSpeed() {
        return _speed;
    }

    @Override
    public float getSpeedBetween(TemporalPosition position) {
        double distanceTravelled = distanceTo(position);
        // Zero distance or zero elapsed time both give 0 instead of dividing; 100 m over 20
        // seconds gives 5 m/s.
        if (distanceTravelled != 0) {
            float timeInSeconds = secondsSince(position);
            if (timeInSeconds != 0) {
                return (float) (distanceTravelled / timeInSeconds);
            } else {
                return 0.0F;
            }
        } else {
            return 0.0F;
        }
    }

    @Override
    public float getMaxSpeedBetween(TemporalPosition position) {
        // Takes the largest of this position's reported speed, the other's and the speed implied
        // by the gap between them; 3, 4 and a derived 5 give 5.
        float max = _speed;
        max = Math.max(position.getSpeed(), max);
        max = Math.max(getSpeedBetween(position), max);
        return max;
    }

    @Override
    public float secondsSince(TemporalPosition position) {
        long millisecondsdifference = _time - position.getTimestamp();
        // Absolute difference, so argument order does not matter: timestamps 1500 ms apart either
        // way give 1.5.
        return Math.abs(millisecondsdifference) / 1000.0F;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + Float.floatToIntBits(_accuracy);
        // _locationMethod is still null when built with the no-argument constructor.
        result = prime * result + ((_locationMethod == null) ? 0 : _locationMethod.hashCode());
        result = prime * result + Float.floatToIntBits(_speed);
        result = prime * result + (int) (_time ^ (_time >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // Class equality is checked after super.equals, so an instance of a subclass never equals
        // one of this class even with the same fields.
        if (getClass() != obj.getClass())
            return false;
        TemporalPositionImpl other = (TemporalPositionImpl) obj;
        if (_time != other._time)
            return false;
        // Floats are compared by bit pattern, matching hashCode, so NaN equals NaN while 0.0 and
        // -0.0 differ.
        if (Float.floatToIntBits(_accuracy) != Float.floatToIntBits(other._accuracy))
            return false;
        if (_locationMethod != other._locationMethod)
            return false;
        if (Float.floatToIntBits(_speed) != Float.floatToIntBits(other._speed))
            return false;
        return true;
    }

    @Override
    public String toString() {
        DateFormat dateFormat = new DateFormat();
        return super.toString() + ", " + getTimestamp() + " (" + dateFormat.format(new Date(getTimestamp())) + "), "
                + getSpeed() + "m/s, " + getAccuracy() + "m, " + getLocationMethod();
    }

    @Override
    public int compareTo(TemporalPosition o) {
        // Orders by timestamp alone, so positions taken at the same time compare as 0 even when
        // equals is false.
        return getTimestamp() < o.getTimestamp() ? -1 : getTimestamp() > o.getTimestamp() ? 1 : 0;
    }

    @Override
    public float getAccuracy() {
        return _accuracy;
    }

    @Override
    public LocationMethod getLocationMethod() {
        return _locationMethod;
    }


}
