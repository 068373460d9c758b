/*
 * Replays a recorded GPS log through the travel pipeline offline. Entries carrying a message or a
 * failed fix are dropped first. Consecutive entries from the same poll are then merged into one
 * TravelPosition. Each position is pushed into the recent-position buffer, with the travel
 * processor run after each one. Travel falling between the log's start and end times is collected,
 * and then the shared buffer and store are cleared. While building positions, the stub device's
 * clock and the factory's locked travel method are set from each entry, so the processing sees the
 * log's own time.
 */
package uk.co.belvinia.engine2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.device.Device;
import uk.co.belvinia.engine2.device.StubDevice;
import uk.co.belvinia.engine2.events.EngineEvents;
import uk.co.belvinia.engine2.events.EngineEventsImpl;
import uk.co.belvinia.engine2.gpslogger.GpsLogEntry;
import uk.co.belvinia.engine2.injection.Module;
import uk.co.belvinia.engine2.injection.Scope;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.TemporalPosition;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.TravelPositionFactory;
import uk.co.belvinia.engine2.position.impl.TravelPositionFactoryImpl;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.impl.StubPreferencesServiceImpl;
import uk.co.belvinia.engine2.routeplanner.impl.PlanningListener;
import uk.co.belvinia.engine2.statistics.Statistics;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelProcessor;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.InMemoryRecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.impl.InMemoryTravelStore;

public class GpsLogEngine extends AbstractEngine
{
    private TravelStore _travelStore;
    private RecentTravelPositionBuffer _recentTravelPositionBuffer;
    private TravelProcessor _travelProcessor;
    private TravelPositionFactory _travelPositionFactory;
    /**
     * Kept as StubDevice so its clock can be set from log timestamps.
     */
    private StubDevice _device;

    public GpsLogEngine()
    {
        this(Module.EMPTY_MODULE, null);
    }

    public GpsLogEngine(PlanningListener planningListener)
    {
        this(Module.EMPTY_MODULE, planningListener);
    }

    public GpsLogEngine(Module module, final PlanningListener planningListener)
    {
        super(new Module()
        {
            @Override
            protected void configure() throws Exception
            {
                bind(Configuration.class, Configuration.class, Scope.Singleton);
                bind(TravelStore.class, InMemoryTravelStore.class, Scope.Singleton);
                bind(RecentTravelPositionBuffer.class, InMemoryRecentTravelPositionBuffer.class, Scope.Singleton);
                bind(TravelPositionFactory.class, TravelPositionFactoryImpl.factory(), Scope.Singleton);
                bind(PreferencesService.class, StubPreferencesServiceImpl.class, Scope.Singleton);
                bind(EngineEvents.class, EngineEventsImpl.class, Scope.Singleton);
                bind(Device.class, StubDevice.class, Scope.Singleton);
                // The listener binding exists only when one is supplied. The no-argument
                // constructor passes null.
                if (planningListener != null)
                    bindInstance(PlanningListener.class, planningListener);
                add(module);
            }
        });
        _travelStore = getInjector().get(TravelStore.class);
        _recentTravelPositionBuffer = getInjector().get(RecentTravelPositionBuffer.class);
        _travelProcessor = getInjector().get(TravelProcessor.class);
        _travelPositionFactory = getInjector().get(TravelPositionFactory.class);
        // The cast requires the Device binding to yield a StubDevice. Any other type would throw
        // ClassCastException here.
        _device = (StubDevice)getInjector().get(Device.class);
    }

    /**
     * Process all the log lines and return the travel found.
     * @param logs A sequential list of log lines
     */
    public synchronized List<Travel> execute(List<GpsLogEntry> logs)
    {
        GpsLogEngineResult result = executeDetailed(logs);
        return result.getTravel();
    }


    /**
     * Synchronized as execute is, since both fill and clear the singleton buffer and store.
     */
    public synchronized GpsLogEngineResult executeDetailed(List<GpsLogEntry> logs)
    {
        List<Travel> travel = new ArrayList<Travel>();
        List<GpsLogEntry> log = new ArrayList<>();
        // filter out logs entries that have a message or are fail positions
        for (GpsLogEntry entry : logs)
        {
            // getPosition must be non-null for every entry whose message is null.
            if (entry.getMessage() == null && entry.getPosition().getLocationMethod()!= LocationMethod.Fail)
            {
                log.add(entry);
            }
        }
        // more than two remaining entries are needed to process anything
        GpsLogEngineResult result;
        // At least three usable entries are needed. With two or fewer, an empty result is returned
        // and the buffer and store are left untouched.
        if (log.size() > 2)
        {
            GpsLogEntry firstLogEntry = log.get(0);
            GpsLogEntry lastLogEntry = log.get(log.size() - 1);

            long startTime;
            // A position timestamp of 0 is treated as missing. With a poll start of 1000 and a
            // position stamped 900, the window starts at 900. With a position stamped 0, it starts
            // at 1000.
            if (firstLogEntry.getPosition().getTimestamp() == 0)
                startTime = firstLogEntry.getPollStartTime();
            else
                startTime = Math.min(firstLogEntry.getPollStartTime(), firstLogEntry.getPosition().getTimestamp());
            // The window ends at the last poll's start time, not at its position timestamp.
            long endTime = lastLogEntry.getPollStartTime();

            List<TravelPosition> travelPositions = toTravelPositions(log);
            for (TravelPosition travelPosition : travelPositions)
            {
                _recentTravelPositionBuffer.add(travelPosition);
                // Running after every add lets the processor see the buffer grow one position at a
                // time, as it would live.
                _travelProcessor.run();
            }
            for (Travel t : _travelStore.getTravel(new Date(startTime), new Date(endTime)))
            {
                travel.add(t);
            }

            // Clearing lets the same engine process the next log from a blank state. Both execute
            // methods are synchronized, so two runs cannot interleave.
            _recentTravelPositionBuffer.clear();
            _travelStore.clear();

            result = new GpsLogEngineResult(travel, travelPositions);
        }
        else
        {
            result = new GpsLogEngineResult(new ArrayList<Travel>(), new ArrayList<TravelPosition>());
        }
        return result;
    }

    //we have to convert all log entries for a poll into a single travel position
    private List<TravelPosition> toTravelPositions(List<GpsLogEntry> log)
    {
        List<TravelPosition> travelPositions = new ArrayList<TravelPosition>();
        List<GpsLogEntry> currentLogEntries = new ArrayList<GpsLogEntry>();
        for (GpsLogEntry entry : log)
        {
            if (!currentLogEntries.isEmpty() && currentLogEntries.get(0).getPollStartTime() != entry.getPollStartTime())
            {
                createTravelPosition(travelPositions, currentLogEntries);
                currentLogEntries.clear();
                currentLogEntries.add(entry);
            }
            else
            {
                currentLogEntries.add(entry);
            }
        }

        createTravelPosition(travelPositions, currentLogEntries);
        return travelPositions;
    }

    /**
     * Only Gps and Cell entries feed the factory. If a group has none, create receives an empty
     * list. A null result is skipped, so one group may yield no position.
     */
    private void createTravelPosition(List<TravelPosition> travelPositions, List<GpsLogEntry> currentLogEntries)
    {
        List<TemporalPosition> positions = new ArrayList<TemporalPosition>();
        //get all GPS and cell log entries
        for (GpsLogEntry entryToProcess : currentLogEntries)
        {
            if (entryToProcess.getPosition().getLocationMethod() == LocationMethod.Gps ||
                    entryToProcess.getPosition().getLocationMethod() == LocationMethod.Cell)
            {
                // Set per entry before create, so the last qualifying entry's time and locked
                // method are in effect when the position is built.
                _device.setTime(entryToProcess.getTimestamp());
                _travelPositionFactory.setLockedTravelMethod(entryToProcess.getLockedTravelMethod());
                positions.add(entryToProcess.getPosition());
            }
        }

        TravelPosition travelPosition = _travelPositionFactory.create(positions);
        if (travelPosition != null)
            travelPositions.add(travelPosition);
        positions.clear();
    }

    public Statistics getStatistics()
    {
        // The Statistics singleton, shared with the processing that the executes above drive.
        return getInjector().get(Statistics.class);
    }

}
