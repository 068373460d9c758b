/*
 * Builds travel positions from one timed fix or from a list of them, and holds a locked travel
 * method setting.
 */
package uk.co.belvinia.engine2.position;

import java.util.List;

import uk.co.belvinia.engine2.travel.TravelMethod;

public interface TravelPositionFactory {
    TravelPosition create(TemporalPosition pos);
    TravelPosition create(List<TemporalPosition> pos);
    
    void setLockedTravelMethod(TravelMethod locked);
    TravelMethod getLockedTravelMethod();
}
