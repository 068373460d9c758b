/*
 * Checks that a bicycle travel stored today appears in the cycling computer's sums for a newly set
 * up user. The test sets up the engine, the user and travel detection, adds one travel to the
 * store and then reads the computer's info. It expects a distance of 5000, 360 calories, and a
 * duration at least as long as the time from the travel's start to the test's clock reading.
 */
package uk.co.belvinia.engine2.cycling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.AppRun;
import uk.co.belvinia.android.rest.model.HttpUser;
import uk.co.belvinia.android.services.AndroidEngineService;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.TravelStore;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;
import uk.co.belvinia.engine2.util.DateHelper;
import uk.co.belvinia.sdk.TEDataManager;
import uk.co.belvinia.sdk.TETravelDetectionManager;

/**
 * Job E4: the cycling computer sums today's bicycle run (the monitor is driven by the engine
 * service's alarms in AndroidEngineServiceTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CyclingComputerTest
{
    @Test
    public void todaysRide()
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
        // The store comes from the same engine as the computer, so the travel added to it is the
        // one the computer is expected to sum.
        TravelStore store = engine.getCdService(TravelStore.class);

        long now = System.currentTimeMillis();
        // The start is the later of midnight and 30 minutes (1,800,000 ms) ago, so the travel
        // always begins today. At 14:00 it starts at 13:30, and at 00:10 it starts at midnight.
        Date start = new Date(Math.max(DateHelper.getMidnight().getTime(), now - 1_800_000));
        // The two points lie 0.045 degrees of latitude apart on one meridian, about 5 km, which
        // agrees with the given distance of 5000. The 1200 is the travel's own duration.
        store.add(Arrays.asList(new TravelImpl(new PositionImpl(51.5, -0.12), new PositionImpl(51.545, -0.12), 5000, start, 1200, TravelMethod.Bicycle)));
        CyclingComputerImpl.CyclingInfo info = computer.getInfo();
        assertEquals(5000, info.getDistance(), 0.1);
        assertEquals(360, info.getCalories(), 0.1);
        // The check asks for at least the time from start to now, usually 1,800,000 ms, not the
        // travel's 1200. The test's clock is read before getInfo, so later readings only make the
        // duration larger.
        assertTrue(info.getDuration() >= now - start.getTime());
    }
}
