/*
 * Each test drives one engine part directly, with no Android runtime. The poll tests share a stub
 * device, whose clock is moved by hand, and a stub position provider that hands the poll task a
 * set position. JUnit builds a new instance for each test, so that clock and provider start fresh
 * every time. The other tests build their own objects: an event registry, a hand-made A* graph,
 * positions and regions, a way, cost and vehicle mappers, rounding and a timer task.
 */
package uk.co.belvinia.engine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import uk.co.belvinia.engine2.device.StubDevice;
import uk.co.belvinia.engine2.events.EngineEventsImpl;
import uk.co.belvinia.engine2.events.EventAction;
import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.impl.AStarAlgorithm;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.position.LatLng;
import uk.co.belvinia.engine2.position.LocationMethod;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.position.impl.BoundingBox;
import uk.co.belvinia.engine2.position.impl.Geocoder;
import uk.co.belvinia.engine2.position.impl.PositionImpl;
import uk.co.belvinia.engine2.position.impl.Region;
import uk.co.belvinia.engine2.position.impl.TemporalPositionImpl;
import uk.co.belvinia.engine2.position.impl.WayImpl;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.engine2.preferences.impl.StubVehicle;
import uk.co.belvinia.engine2.routeplanner.impl.CategoryTravelCostMutator;
import uk.co.belvinia.engine2.routeplanner.impl.StartGoalEdgeProvider;
import uk.co.belvinia.engine2.statistics.Statistics;
import uk.co.belvinia.engine2.travel.PositionPollTaskImpl;
import uk.co.belvinia.engine2.travel.PositionProvider;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.impl.StubPositionProvider;
import uk.co.belvinia.engine2.util.AbstractRunnableTimerTask;
import uk.co.belvinia.engine2.util.ByteArray;
import uk.co.belvinia.engine2.util.NumberFormat;

/** Rules of the engine's parts that no job test reaches: polling, events, routing and positions. */
public class EngineRulesTest
{
    private final StubDevice device = new StubDevice();
    private final StubPositionProvider provider = new StubPositionProvider();
    /**
     * Only the statistics, configuration, provider and device are real here. The remaining
     * collaborators are null, so these tests only run poll paths that do not need them.
     */
    private final PositionPollTaskImpl poll = new PositionPollTaskImpl(new Statistics(), new Configuration(), null, provider,
            null, null, device, null, null, null);

    @Test
    public void aPollThatTimesOutShortOfSamplesStartsAgain()
    {
        provider.start(0);
        // The fix is stamped one unit after the device's clock, at the minimum accuracy the
        // configuration allows.
        provider.setPosition(new TemporalPositionImpl(51.5, -0.12, device.getTime() + 1, 0f, Configuration._minPositionAccuracy, LocationMethod.Gps));
        poll.run();
        poll.run();
        device.incrementTime(60);
        // The first two runs take samples. Sixty units later the third run times out short of the
        // samples a poll needs, and it must schedule its next run later than the current clock,
        // not at a time already past.
        poll.run();
        assertTrue(poll.getNextExecutionTime() > device.getTime());
    }

    @Test
    public void aPollOnPowerWithTheDefaultPositionKeepsTheShortDeadline()
    {
        device.setUsingExternalPower(true);
        provider.start(0);
        provider.setPosition(PositionProvider.DEFAULT_POSITION);
        poll.run();
        // The sample timeout is in seconds, so it is scaled by 1000 to match the device clock. On
        // external power and given only the default position, the poll must still be due within
        // that one timeout.
        assertTrue(poll.getNextExecutionTime() <= device.getTime() + new Configuration().getSampleTimeout() * 1000);
    }

    @Test
    public void aListenerMayUnregisterItselfWhileTheEventFires()
    {
        final EngineEventsImpl events = new EngineEventsImpl();
        final List<String> ran = new ArrayList<String>();
        events.registerEvent("e", new EventAction()
        {
            public void run(String eventId, Object params)
            {
                // This listener removes itself while the event is firing. The second listener must
                // still run exactly once, so the firing loop must survive its list changing under
                // it.
                events.unRegisterEvent(eventId, this);
            }
        });
        events.registerEvent("e", (eventId, params) -> ran.add("second"));
        events.fireEvent("e", null);
        assertEquals(1, ran.size());
    }

    @Test
    public void aStarKeepsTheCheaperPathToANodeOpenedTwiceInOneTie()
    {
        final Position s = new PositionImpl(51, 0), a = new PositionImpl(51.1, 0), b = new PositionImpl(51, 0.1);
        final Position x = new PositionImpl(51.1, 0.1), y = new PositionImpl(51.2, 0.1);
        EdgeProvider edges = (node, registry) -> {
            GraphImpl graph = (GraphImpl) node.getGraph();
            Position p = node.getPosition();
            // Each row is a node and its two neighbours. From S, A and B cost 10 each. A reaches X
            // for 20 and Y for 50, and B reaches Y for 20 and X for 50. So X costs 30 via A, Y
            // costs 30 via B, and the other route to either costs 60.
            Position[][] targets = { { s, a, b }, { a, x, y }, { b, y, x } };
            for (Position[] row : targets)
            {
                if (row[0].equals(p))
                {
                    registry.add(graph.getNode(row[1], (short) 0), row[0] == s ? 10 : 20, 0, TravelMethod.Car);
                    registry.add(graph.getNode(row[2], (short) 0), row[0] == s ? 10 : 50, 0, TravelMethod.Car);
                }
            }
        };
        // A and B tie, so whichever is expanded second reaches X or Y over its dearer edge.
        for (Position goal : new Position[] { x, y })
        {
            AStarAlgorithm algorithm = new AStarAlgorithm(AStarAlgorithm.DIJKSTRA_HEURISTIC, null)
            {
                // Returning the duration unchanged makes a path's cost the plain sum of the edge
                // durations shown above.
                public int getCost(int durationInSeconds, TravelMethod travelMethod)
                {
                    return durationInSeconds;
                }
            };
            // Whichever of A and B is expanded second finds the goal already opened, at 60, by the
            // other. The search must lower it to 30, for both X and Y.
            assertEquals(30, new GraphImpl(new EdgeProvider[] { edges }).executeAlgorithm(algorithm, s, goal,
                    new ArrayList<TravelPosition>()).getCost());
        }
    }

    @Test
    public void aPositionMeasuresToAnotherKindOfPosition()
    {
        Position other = new Position()
        {
            public LatLng latLng()
            {
                return new PositionImpl(51.6, -0.12).latLng();
            }
            // The other members return dummy values, so the distance can only come from latLng.
            public float distanceTo(Position position) { return 0; }
            public float distanceToApprox(Position position) { return 0; }
            public void measureTo(Position position, double epsilon, PositionImpl.MeasureHolder holder) { }
            public float bearingTo(Position position) { return 0; }
            public Position getPosition(double bearing, double distance) { return null; }
            public boolean isWithinApprox(Position position, double radius) { return false; }
        };
        // The two points are 0.1 degree of latitude apart on the same meridian, about 11.1 km. The
        // distance must therefore be read from the other position's latLng, not from its own
        // fields.
        assertEquals(11100, new PositionImpl(51.5, -0.12).distanceTo(other), 100);
    }

    @Test
    public void alongTrackSignsTellAPointBehindTheStartFromOneAhead()
    {
        Position start = new PositionImpl(51.5, -0.12), end = new PositionImpl(51.55, -0.14);
        Position behind = new PositionImpl(51.44, -0.15), ahead = new PositionImpl(51.54, -0.10);
        // Start heads north-west towards end. The point south of start must give a negative sign
        // from both methods, and the point just north of start a positive one.
        assertTrue(PositionImpl.alongTrackDistanceO(start, behind, end) < 0);
        assertTrue(PositionImpl.alongTrackDistanceO(start, ahead, end) > 0);
        assertTrue(PositionImpl.dirOld(start, behind, end) < 0);
        assertTrue(PositionImpl.dirOld(start, ahead, end) > 0);
    }

    @Test
    public void positionsHashInLineWithEquals()
    {
        Set<Position> positions = new HashSet<Position>();
        // A default-built temporal position must hash without failing.
        positions.add(new TemporalPositionImpl());
        LatLng east = new PositionImpl(51.5, 0.0).latLng(), west = new PositionImpl(51.5, -0.0).latLng();
        // 0.0 and -0.0 compare equal with == but differ as Double objects. The test requires their
        // hashes to agree exactly when equals says the two are equal.
        assertEquals(east.hashCode() == west.hashCode(), east.equals(west));
    }

    @Test
    public void aRegionAcrossTheDateLineLeavesOutPointsBeyondItsEdgeCell()
    {
        // The region is centred 0.01 degree west of 180 with a radius of 5000, so it reaches past
        // longitude 180.
        Region region = new Region(new PositionImpl(-17, 179.99), 5000);
        Geocoder geocoder = new Geocoder();
        // At latitude -17, one degree of longitude is about 106 km. So 179.0 lies far outside the
        // region, while 179.98 is about 1 km from its centre.
        Position outside = new PositionImpl(-17, 179.0), inside = new PositionImpl(-17, 179.98);
        Region.SubRegion cell = region.getSubRegion(geocoder.getKey(outside));
        assertFalse(cell.contains(geocoder.getValue(outside)));
        assertTrue(cell.contains(geocoder.getValue(inside)));
    }

    @Test
    public void aWayOfOneNodeHasThatNode()
    {
        Position node = new PositionImpl(51.5, -0.12);
        Geocoder geocoder = new Geocoder();
        WayImpl way = new WayImpl(geocoder.getKey(node), new BoundingBox(52f, 53f, 1f, 2f, 10f), geocoder.getValue(node),
                new ByteArray(new byte[] { 0 }));
        // The single node at 51.5, -0.12 lies outside a box built from 52–53 and 1–2. The check
        // must return false, which also shows the node was counted at all: a way with no nodes
        // would pass an all-in check.
        assertFalse(way.allNodesInBoundingBox());
    }

    @Test
    public void aShortEdgeCostsAtLeastTheMinimumCost()
    {
        // An edge of zero length is still charged the minimum cost passed as the third argument,
        // 240.
        assertEquals(240, new CategoryTravelCostMutator(TravelMethod.Bicycle, 5d, 240).getCost(0, TravelMethod.Bicycle));
    }

    @Test
    public void anLpgVanTravelsAsAnLpgVan()
    {
        StubVehicle van = new StubVehicle();
        van.setVehicleType(Vehicle.VehicleType.Van);
        van.setFuelType(Vehicle.FuelType.Lpg);
        van.setWeight(1000);
        // A 1000 kg LPG van must map to the small LPG van method.
        assertEquals(TravelMethod.VanLpgSmall, new StartGoalEdgeProvider(null, 0, 0).getTravelMethod(van));
    }

    @Test
    public void roundingKeepsValuesPastTheIntRange()
    {
        // Scaled by 100 for two places, this value would be 2,500,000,050, above the int maximum
        // of 2,147,483,647. The rounding must not wrap or clip it.
        assertEquals(25000000.5, NumberFormat.round(25000000.5, 2), 0.001);
    }

    @Test
    public void aTimerTaskWhoseDelegateThrowsAnErrorStillEndsItsWatchdog()
    {
        // LinkageError is an Error, not an Exception. The task must still mark itself as run when
        // its delegate throws one.
        AbstractRunnableTimerTask task = new AbstractRunnableTimerTask(() -> { throw new LinkageError("delegate"); }) { };
        try
        {
            task.run();
        }
        catch (LinkageError expected)
        {
        }
        assertTrue(task.hasRun());
    }
}
