/*
 * Builds a GPS log in text, line by line, from GpsLogEntry output: 12 polls a minute apart, each
 * 0.003 degree further north, then one failed poll, a Paused message and 17 stationary polls. It
 * parses the text with GpsLogParser and replays the entries through GpsLogEngine. The tests then
 * check the travels that come out, and that messages and entries with no lock survive the round
 * trip.
 */
package uk.co.belvinia.engine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.belvinia.AppContext;
import uk.co.belvinia.engine2.gpslogger.GpsLogEntry;
import uk.co.belvinia.engine2.gpslogger.GpsLogParser;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;

/** Job E1: a GPS log written by GpsLogEntry is parsed back and replayed into travels. */
@RunWith(RobolectricTestRunner.class)
public class GpsLogReplayTest
{
    /**
     * A fixed start in epoch milliseconds keeps every expected time exact.
     */
    private static final long START = 1_700_000_000_000L;

    /** One poll: three fixes a second apart, as the factory needs three samples a poll. */
    private static String poll(long time, float lat, float lng, LocationMethod method)
    {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 3; i++)
        {
            // All three entries carry the poll's time, but their fixes are stamped at 0, 1 and 2
            // seconds after it.
            lines.append(new GpsLogEntry(time, new TemporalPositionImpl(lat, lng, time + i * 1000, 6f, 10f, method), TravelMethod.Unknown)).append('\n');
        }
        return lines.toString();
    }

    @Test
    public void replaysALogIntoTravelsAndDropsFailedPolls() throws Exception
    {
        AppContext.context = RuntimeEnvironment.getApplication();
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < 12; i++)
        {
            // 0.003 degree of latitude is about 334 m (0.003 × 111320), the distance expected for
            // each moving leg.
            log.append(poll(START + i * 60_000L, 51.5f + i * 0.003f, -0.12f, LocationMethod.Gps));
        }
        // The 12 moving polls fill entries 0 to 35, so this failed poll's fixes start at index 36.
        log.append(poll(START + 12 * 60_000L, 10f, 10f, LocationMethod.Fail));
        GpsLogEntry message = new GpsLogEntry();
        message.setTimestamp(START + 13 * 60_000L);
        message.setMessage("Paused");
        log.append(message).append('\n');
        for (int i = 13; i < 30; i++)
        {
            // 51.5 + 12 × 0.003 = 51.536: the stationary polls sit at the last moving poll's
            // position.
            log.append(poll(START + i * 60_000L, 51.536f, -0.12f, LocationMethod.Gps));
        }

        List<GpsLogEntry> entries = new GpsLogParser().parse(new StringReader(log.toString()));
        assertEquals(LocationMethod.Fail, entries.get(36).getPosition().getLocationMethod());

        GpsLogEngineResult result = new GpsLogEngine().executeDetailed(entries);
        List<Travel> travels = result.getTravel();
        // 13 travels: 11 legs between the moving polls, one from minute 11 to minute 13 across the
        // dropped poll, and one stationary travel.
        assertEquals(13, travels.size());
        Travel first = travels.get(0);
        assertEquals(TravelMethod.Road, first.getTravelMethod().getRootCategory());
        // The first travel starts at the middle fix's time, one second after the poll.
        assertEquals(START + 1000, first.getStart().getTime());
        assertEquals(333, first.getDistance(), 5);
        assertEquals(60, first.getDuration());
        // the failed poll is dropped, so the ride runs on from minute 11 to minute 13
        assertEquals(120, travels.get(11).getDuration());
        assertEquals(TravelMethod.Stationary, travels.get(12).getTravelMethod());
        for (Travel travel : travels)
        {
            // No travel may end at the failed poll's 10, 10 position.
            assertTrue(travel.getTo().latLng().lat > 51);
        }
    }

    @Test
    public void readsBackMessagesWithCommasAndPositionsWithNoLock() throws Exception
    {
        GpsLogEntry message = new GpsLogEntry();
        message.setTimestamp(START);
        message.setMessage("Got position, 3 samples, 6m");
        GpsLogEntry unlocked = new GpsLogEntry(START, new TemporalPositionImpl(51.5f, -0.12f, START, 6f, 10f, LocationMethod.Gps), null);

        List<GpsLogEntry> entries = new GpsLogParser().parse(new StringReader(message + "\n" + unlocked + "\n"));
        // The commas survive parsing, and the message reads back in the form shown.
        assertEquals("{gp}, 3 samples, 6m", entries.get(0).getMessage());
        // An entry logged with no locked travel method reads back as Unknown.
        assertEquals(TravelMethod.Unknown, entries.get(1).getLockedTravelMethod());
    }
}
