/*
 * Holds the travel found by one GpsLogEngine run together with the travel positions built from the
 * log. Both lists are stored exactly as passed.
 */
package uk.co.belvinia.engine2;

import java.util.List;

import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.travel.Travel;

/**
 * Results from GpsLogEngine
 */
public class GpsLogEngineResult
{
    private List<Travel> _travel;
    /**
     * Lists the merged per-poll positions that were fed into the buffer.
     */
    private List<TravelPosition> _travelPositions;

    public GpsLogEngineResult(List<Travel> travel, List<TravelPosition> travelPositions)
    {
        _travel = travel;
        _travelPositions = travelPositions;
    }

    public List<Travel> getTravel()
    {
        return _travel;
    }

    public List<TravelPosition> getTravelPositions()
    {
        return _travelPositions;
    }
}
