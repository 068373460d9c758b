/*
 * A timed position enriched for travel detection with a battery level and a rail-track flag. It
 * also holds a travel method and speed that can be locked and changed later.
 */
package uk.co.belvinia.engine2.position;

import uk.co.belvinia.engine2.travel.TravelMethod;

public interface TravelPosition extends TemporalPosition {
    public int getBatteryLevel();
    public boolean isOnRailTrack();
    
    public TravelMethod getLockedTravelMethod();
    public void setLockedTravelMethod(TravelMethod method);
    public float getLockedTravelMethodSpeed();
    public void setLockedTravelMethodSpeed(float lockedTravelMethodSpeed);
}
