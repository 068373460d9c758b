/*
 * A position that carries a timestamp, accuracy, speed and location method, plus time and speed
 * comparisons against another fix.
 */
package uk.co.belvinia.engine2.position;

public interface TemporalPosition extends Position {
    long getTimestamp();
    float secondsSince(TemporalPosition pos);
    float getSpeedBetween(TemporalPosition newPos);
    float getMaxSpeedBetween(TemporalPosition newPos);
    float getAccuracy();
    float getSpeed();
    LocationMethod getLocationMethod();
}
