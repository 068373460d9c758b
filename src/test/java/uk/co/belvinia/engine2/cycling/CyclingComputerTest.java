package uk.co.belvinia.engine2.cycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.AppRun;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.position.impl.TravelPositionImpl;
import uk.co.belvinia.engine2.travel.RecentTravelPositionBuffer;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;
import uk.co.belvinia.engine2.util.DateHelper;
import uk.co.belvinia.sdk.TEDataManager;
import uk.co.belvinia.sdk.TETravelDetectionManager;

/**
 * Job E4: the cycling computer sums today's bicycle run, and the monitor switches cycling off when
 * GPS shows a speed above the bicycle limit. The device clock (android.services) is Robolectric's,
 * so the lock's three protected minutes can be let pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "uk.co.belvinia.android.services")
public class CyclingComputerTest
{
    @Test
    public void todaysRideAndTheMonitorSwitchingCyclingOff()
    {
        AndroidEngineService engine = AppRun.bindEngine();
        TEDataManager data = new TEDataManager();
        data.initiate();
        HttpUser user = new HttpUser();
        user.setEmail("rider@example.org");
        user.setGender(0);
        user.setWeight(80);
        data.setupNewUser(user);
        TETravelDetectionManager detection = new TETravelDetectionManager(engine);
        detection.initiate();
        detection.lockCycling();
        CyclingComputer computer = engine.getCdService(CyclingComputer.class);
        TravelStore store = engine.getCdService(TravelStore.class);

        long now = System.currentTimeMillis();
        Date start = new Date(Math.max(DateHelper.getMidnight().getTime(), now - 1_800_000));
        store.add(Arrays.asList(new TravelImpl(new PositionImpl(51.5, -0.12), new PositionImpl(51.545, -0.12), 5000, start, 1200, TravelMethod.Bicycle)));
        CyclingComputerImpl.CyclingInfo info = computer.getInfo();
        assertEquals(5000, info.getDistance(), 0.1);
        assertEquals(360, info.getCalories(), 0.1);
        assertTrue(info.getDuration() >= now - start.getTime());

        // two GPS polls a minute apart, 2 km between them: faster than a bicycle
        RecentTravelPositionBuffer buffer = engine.getCdService(RecentTravelPositionBuffer.class);
        buffer.add(new TravelPositionImpl(51.5, -0.12, now + 1000, 30, 5, false, TravelMethod.Bicycle, LocationMethod.Gps, 90));
        buffer.add(new TravelPositionImpl(51.518, -0.12, now + 61000, 30, 5, false, TravelMethod.Bicycle, LocationMethod.Gps, 90));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        new CyclingMonitor(computer, buffer, store).run();
        assertFalse(computer.isCycling());
    }
}
