/*
 * Runs the live engine on a mobile client. The constructor binds a movement detector that treats
 * the device as always moving, a timer, the polling and processing tasks, and cycling support, and
 * then starts the repeating tasks at once. When the system clock changes, the schedule is cleared,
 * buffered positions stamped later than the new time are removed, and the tasks are scheduled
 * again. Shutdown cancels the timer.
 */
package uk.co.belvinia.engine2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.cycling.CyclingComputer;
import uk.co.belvinia.engine2.cycling.CyclingComputerImpl;
import uk.co.belvinia.engine2.cycling.CyclingMonitor;
import uk.co.belvinia.engine2.events.EngineEvents;
import uk.co.belvinia.engine2.events.EngineEventsImpl;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.injection.Module;
import uk.co.belvinia.engine2.injection.Scope;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.impl.TravelPositionFactoryImpl;
import uk.co.belvinia.engine2.travel.MovementDetector;
import uk.co.belvinia.engine2.travel.PositionPollTask;
import uk.co.belvinia.engine2.travel.PositionPollTaskImpl;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.TravelProcessorTask;
import uk.co.belvinia.engine2.travel.impl.AlwaysMovingMovementDetectorImpl;
import uk.co.belvinia.engine2.travel.impl.CellTowerStore;
import uk.co.belvinia.engine2.util.RunnableTimer;
import uk.co.belvinia.engine2.util.RunnableTimerImpl;

/**
 * Engine for mobile clients that runs the scheduled polling and processing tasks
 */
public class MobileEngine extends AbstractEngine
{
    /**
     * The logger is resolved statically, so it is available before any instance's injector exists.
     */
    private static final Logger log = Injector.requireStatic(Logger.class);

    public MobileEngine(Module module) throws IOException
    {
        super(new Module()
        {
            @Override
            protected void configure() throws Exception
            {
                bind(MovementDetector.class, AlwaysMovingMovementDetectorImpl.class, Scope.Singleton);
                bind(RunnableTimer.class, RunnableTimerImpl.factory(), Scope.Singleton);
                bind(TravelProcessorTask.class, TravelProcessorTask.factory(), Scope.Singleton);
                bind(PositionPollTask.class, PositionPollTaskImpl.factory(), Scope.Singleton);
                bind(CellTowerStore.class, CellTowerStore.class, Scope.Singleton);
                bind(TravelPositionFactoryImpl.class, TravelPositionFactoryImpl.factory(), Scope.Singleton);
                bind(CyclingComputer.class, CyclingComputerImpl.factory(), Scope.Singleton);
                bind(CyclingMonitor.class, CyclingMonitor.factory(), Scope.Singleton);
                bind(EngineEvents.class, EngineEventsImpl.class, Scope.Singleton);
                add(module);
            }
        });

        // Starting in the constructor means the tasks run as soon as the engine is created. Every
        // binding the tasks need must come from the supplied module or the base bindings.
        startScheduledTasks();
        log.debug("CD Started");
    }

    public void startScheduledTasks()
    {
        log.debug("Starting scheduled tasks");
        RunnableTimer runnableTimer = getInjector().get(RunnableTimer.class);
        startRepeatingTasks(runnableTimer);
    }

    protected void startRepeatingTasks(RunnableTimer runnableTimer)
    {
        log.debug("Starting repeated tasks");
        // The processor and cycling monitor both start after 30,000 ms and repeat every 30,000 ms.
        runnableTimer.schedule(getInjector().require(TravelProcessorTask.class), TEN_SECONDS * 3, TEN_SECONDS * 3);
        runnableTimer.schedule(getInjector().require(CyclingMonitor.class), TEN_SECONDS * 3, TEN_SECONDS * 3);
        PositionPollTask positionPollTask = getInjector().require(PositionPollTask.class);
        // The poll task is reset before each scheduling, both here and on a time change.
        positionPollTask.reset();
        // Polling starts after 20,000 ms and repeats every 1,000 ms.
        runnableTimer.schedule(positionPollTask, TWENTY_SECONDS, ONE_SECOND);
    }

    public void onSystemTimeChanged()
    {
        log.debug("System time changed");
        RunnableTimer runnableTimer = getInjector().get(RunnableTimer.class);
        // Clearing first stops the restart below from scheduling every task a second time.
        runnableTimer.clearRepeatingEvents();

        RecentTravelPositionBuffer buffer = getInjector().require(RecentTravelPositionBuffer.class);
        RecentTravelPositionBuffer.Filter all = RecentTravelPositionBuffer.Filter.newBuilder().build();
        List<TravelPosition> positionsToRemove = new ArrayList<TravelPosition>();
        // An empty filter matches every position. Matches are collected first and removed after
        // the walk, so the buffer is not changed while next is walking it.
        for (TravelPosition position = buffer.first(all); position != null; position = buffer.next(position, all))
        {
            // If the clock is moved back an hour, positions recorded during that hour now look
            // future-dated and are removed.
            if (position.getTimestamp() > System.currentTimeMillis())
            {
                positionsToRemove.add(position);
            }
        }
        buffer.removeAll(positionsToRemove);

        startRepeatingTasks(runnableTimer);
    }

    public void shutdown()
    {
        RunnableTimer timer = getInjector().require(RunnableTimer.class);
        // Cancelling the timer stops all three repeating tasks.
        timer.cancel();
    }

}
