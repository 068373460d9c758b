/*
 * Runs the travel pipeline on demand for a client that fills the recent-position buffer itself. It
 * binds an IOS-specific buffer and preferences service, plus a stub device. Callers convert raw
 * positions with toTravelPositions or toTravelPosition, add them to the buffer from
 * getRecentTravelPositionBuffer, and then call execute. Execute runs the processor once and drains
 * the travel store, so each Travel is returned a single time.
 */
package uk.co.belvinia.engine2;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.device.StubDevice;
import uk.co.belvinia.engine2.events.EngineEvents;
import uk.co.belvinia.engine2.events.EngineEventsImpl;
import uk.co.belvinia.engine2.injection.Module;
import uk.co.belvinia.engine2.injection.Scope;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.position.impl.TravelPositionFactoryImpl;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.impl.IOSPreferencesService;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelProcessor;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.IOSRecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.impl.InMemoryTravelStore;

/**
 * Passively started, collects and returns Travel instances as they are processed.
 */
public class IOSEngine extends AbstractEngine
{
    private TravelStore _travelStore;
    private RecentTravelPositionBuffer _recentTravelPositionBuffer;
    private TravelProcessor _travelProcessor;
    private TravelPositionFactory _travelPositionFactory;
    /**
     * A window of 5000 in the units of TemporalPosition timestamps, used to group raw positions.
     */
    private static final int TRAVEL_POSITION_INTEVERAL = 5000;

    public IOSEngine()
    {
        super(new Module()
        {
            @Override
            protected void configure() throws Exception
            {
                bind(Configuration.class, Configuration.class, Scope.Singleton);
                bind(TravelStore.class, InMemoryTravelStore.class, Scope.Singleton);
                bind(RecentTravelPositionBuffer.class, IOSRecentTravelPositionBuffer.class, Scope.Singleton);
                bind(TravelPositionFactory.class, TravelPositionFactoryImpl.factory(), Scope.Singleton);
                bind(PreferencesService.class, IOSPreferencesService.class, Scope.Singleton);
                bind(EngineEvents.class, EngineEventsImpl.class, Scope.Singleton);
                bind(Device.class, StubDevice.class, Scope.Singleton);
                add(Module.EMPTY_MODULE);
            }
        });
        _travelStore = getInjector().get(TravelStore.class);
        _recentTravelPositionBuffer = getInjector().get(RecentTravelPositionBuffer.class);
        _travelProcessor = getInjector().get(TravelProcessor.class);
        _travelPositionFactory = getInjector().get(TravelPositionFactory.class);
    }

    public List<Travel> execute()
    {
        List<Travel> travel = new ArrayList<Travel>();
        // With fewer than three buffered positions, the processor is not run and an empty list is
        // returned.
        if (_recentTravelPositionBuffer.size() >= 3)
        {
            _travelProcessor.run();
            List<Travel> processedTravel = _travelStore.getTravel();
            travel.addAll(processedTravel);
            // Clearing after reading means the next execute returns only travel produced since
            // this one.
            _travelStore.clear();
        }

        return travel;
    }

    public List<TravelPosition> toTravelPositions(List<TemporalPosition> temporalPositions)
    {
        List<TravelPosition> travelPositions = new ArrayList<TravelPosition>();
        List<TemporalPosition> splitPositions = new ArrayList<TemporalPosition>();
        // Requires a non-empty list, because get(0) throws on empty input.
        long timestamp = temporalPositions.get(0).getTimestamp();
        for (TemporalPosition position : temporalPositions)
        {
            // The window is anchored on the first position of the current group, not the previous
            // one. Timestamps 0, 3000, 4999, 5000, 9000 give the groups [0,3000,4999] and
            // [5000,9000].
            if ( (position.getTimestamp() - timestamp) < TRAVEL_POSITION_INTEVERAL)
            {
                splitPositions.add(position);
            }
            else
            {
                TravelPosition travelPosition = _travelPositionFactory.create(splitPositions);
                // The factory may return null, in which case that group produces no position.
                if (travelPosition != null)
                {
                    travelPositions.add(travelPosition);
                }
                splitPositions.clear();
                timestamp = position.getTimestamp();
                splitPositions.add(position);
            }
        }
        // Flushes the last open group, which the loop never reaches in its else branch.
        if (splitPositions.size() > 0)
        {
            TravelPosition travelPosition = _travelPositionFactory.create(splitPositions);
            if (travelPosition != null)
            {
                travelPositions.add(travelPosition);
            }
        }
        return travelPositions;
    }

    public TravelPosition toTravelPosition(TemporalPosition temporalPosition)
    {
        // Converts one position on its own, without grouping.
        return _travelPositionFactory.create(temporalPosition);
    }

    public RecentTravelPositionBuffer getRecentTravelPositionBuffer()
    {
        return _recentTravelPositionBuffer;
    }

    // Locks the travel method used for new travel positions
    public void setLockedTravelMethod(TravelMethod method)
    {
        // Applies to every later factory call, including those made from toTravelPositions.
        _travelPositionFactory.setLockedTravelMethod(method);
    }

}
