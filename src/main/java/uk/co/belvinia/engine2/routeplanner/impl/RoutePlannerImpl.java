/*
 * Sets up a multi-scenario route search on top of AbstractRoutePlanner. Five edge providers over
 * one geodata source feed each graph; per-query state is pushed into them, a search limit is set,
 * and a list of cost scenarios is supplied. The providers are built once in the constructor and
 * shared by every graph createGraph returns. prepare must therefore run for a query before its
 * graph is searched, and a later prepare changes what earlier graphs see. Which scenarios are
 * offered depends on whether the preferred vehicle is a bicycle.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.Graph;
import uk.co.belvinia.engine2.graph.Heuristic;
import uk.co.belvinia.engine2.graph.Result;
import uk.co.belvinia.engine2.graph.impl.AStarAlgorithm;
import uk.co.belvinia.engine2.graph.impl.GraphGeodata;
import uk.co.belvinia.engine2.graph.impl.GraphImpl;
import uk.co.belvinia.engine2.injection.AbstractProvider;
import uk.co.belvinia.engine2.injection.Provider;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.preferences.PreferencesService;
import uk.co.belvinia.engine2.preferences.Vehicle;
import uk.co.belvinia.engine2.routeplanner.RoutePlanner;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

public class RoutePlannerImpl extends AbstractRoutePlanner implements RoutePlanner {

    private final GraphGeodata _geodata;
    private final PreferencesService _preferences;
    private StartGoalEdgeProvider _startGoalEdgeProvider;
    private AirportEdgeProvider _airportEdgeProvider;
    private LayerChangeEdgeProvider _trainChangeEdgeProvider;
    private RailEdgeProvider _railEdgeProvider;
    private ShortWalkEdgeProvider _shortWalkEdgeProvider;

    /**
     * Builds planners from the injection context: geodata and preferences come through require,
     * the listener through get.
     */
    public static Provider<RoutePlannerImpl> factory() {

        return new AbstractProvider<RoutePlannerImpl>() {

            @Override
            public RoutePlannerImpl get() throws Exception {

                GraphGeodata geodata = require(GraphGeodata.class);
                PreferencesService preferences = require(PreferencesService.class);

                PlanningListener listener = get(PlanningListener.class);

                return new RoutePlannerImpl(geodata, preferences, listener);
            }
        };
    }

    public RoutePlannerImpl(GraphGeodata geodata, PreferencesService preferences, PlanningListener listener) {

        // Uses the default heuristic from AStarAlgorithm.
        this(geodata, preferences, AStarAlgorithm.BRYN_HEURISTIC, listener);
    }

    public RoutePlannerImpl(GraphGeodata geodata, PreferencesService preferences) {

        // Default heuristic and a null listener.
        this(geodata, preferences, AStarAlgorithm.BRYN_HEURISTIC, null);
    }

    /**
     * Custom heuristic with no listener.
     */
    public RoutePlannerImpl(GraphGeodata geodata, PreferencesService preferences, Heuristic heuristic) {

        this(geodata, preferences, heuristic, null);
    }

    public RoutePlannerImpl(GraphGeodata geodata, PreferencesService preferences, Heuristic heuristic, PlanningListener listener) {

        super(heuristic, listener);

        _geodata = geodata;
        _preferences = preferences;

        // Distances are given in miles and converted to metres: 15 and 50 miles here.
        _startGoalEdgeProvider = new StartGoalEdgeProvider(_geodata, Conversion.milesToMetres(15.0F), Conversion.milesToMetres(50.0F));
        _airportEdgeProvider = new AirportEdgeProvider(_geodata, Conversion.milesToMetres(50.0F));
        _trainChangeEdgeProvider = new LayerChangeEdgeProvider(geodata);
        _railEdgeProvider = new RailEdgeProvider(geodata);
        _shortWalkEdgeProvider = new ShortWalkEdgeProvider(geodata, Conversion.milesToMetres(15.0F));
    }

    @Override
    protected Graph createGraph() {

        // Every graph gets the same provider instances, in this order.
        return new GraphImpl(new EdgeProvider[] {
                _airportEdgeProvider,
                _trainChangeEdgeProvider,
                _startGoalEdgeProvider,
                _railEdgeProvider,
                _shortWalkEdgeProvider,
        });
    }

    @Override
    protected void prepare(Position start, Position goal, List<TravelPosition> waypoints) {

        // Providers that need no timestamps are prepared for every query.
        _startGoalEdgeProvider.prepare(start, goal, _preferences.getVehicle());
        _airportEdgeProvider.setGoal(goal);
        _shortWalkEdgeProvider.setPositions(start, goal);

        // Rail tuning and a time-based limit apply only when both ends carry timestamps.
        if (start instanceof TravelPosition && goal instanceof TravelPosition) {

            _railEdgeProvider.setStartGoal((TravelPosition) start, (TravelPosition) goal);
            // Runs after setStartGoal because it may raise the speed chosen there; waypoints must
            // not be null here.
            _railEdgeProvider.setWaypoints(waypoints);

            long startTime = ((TravelPosition) start).getTimestamp();
            long endTime = ((TravelPosition) goal).getTimestamp();

            // The limit is 1.5 times the elapsed time in seconds: ends an hour apart give 5400.
            setLimit((int) (((endTime - startTime) * 1.5) / 1000.0));
        }
        else {

            // Null ends reset the rail speed to the national rail speed.
            _railEdgeProvider.setStartGoal(null, null);

            // Otherwise the limit is the time to cover the straight-line distance at 10 mph plus
            // 30 minutes; a 10-mile gap gives one hour plus 1800 s.
            setLimit(Conversion.timeInSecondsAtMetresPerSecond(start.distanceTo(goal), Conversion.mphToMetersPerSecond(10.0F)) + Conversion.minutesToSeconds(30));
        }
    }

    /**
     * No per-query state to release; the providers keep theirs until the next prepare.
     */
    @Override
    protected void cleanUp(Result result) {

    }

    @Override
    protected List<CostMutator> getScenarios() {

        // Non-cyclists get five scenarios and cyclists seven, in the order they are added below.
        List<CostMutator> scenarios = new ArrayList<>();

        // Read on every call, so a change of vehicle shows in the next scenario list.
        boolean isCyclist = _preferences.getVehicle().getVehicleType() == Vehicle.VehicleType.Bicycle;

        // Pure walk.

        scenarios.add(new CategoryTravelCostMutator(TravelMethod.Stationary, 1d));

        // Mixed walk / cycle.

        if (isCyclist) {

            // Cyclists get exact walking alone, then a mix of walking, cycling weighted 5, and
            // rail.
            scenarios.add(new ExactTravelCostMutator(TravelMethod.Walk, 1d));

            scenarios.add(new AggregateCostMutator(
                    new CostMutator[]{
                            new CategoryTravelCostMutator(TravelMethod.Stationary, 1d),
                            new CategoryTravelCostMutator(TravelMethod.Foot, 1d),
                            new CategoryTravelCostMutator(TravelMethod.Bicycle, 5d, 4 * 60),
                            new CategoryTravelCostMutator(TravelMethod.UrbanRail, 1d),
                            new CategoryTravelCostMutator(TravelMethod.Rail, 1d)
                    }));
        }
        else {

            // Non-cyclists get a single mix of exact walking and the bicycle category.
            scenarios.add(
                    new AggregateCostMutator(
                            new CostMutator[] {
                                    new ExactTravelCostMutator(TravelMethod.Walk, 1d),
                                    new CategoryTravelCostMutator(TravelMethod.Bicycle, 1d)
                            }));
        }

        // Walk and rail, with road weighted.

        scenarios.add(new AggregateCostMutator(
                new CostMutator[]{
                        new CategoryTravelCostMutator(TravelMethod.Stationary, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Foot, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Road, 5d, 4 * 60),
                        new CategoryTravelCostMutator(TravelMethod.UrbanRail, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Rail, 1d)
                }));

        // Single category scenarios.

        if (isCyclist) {

            // Cycling alone, for cyclists only.
            scenarios.add(
                    new AggregateCostMutator(
                            new CostMutator[]{
                                    new CategoryTravelCostMutator(TravelMethod.Bicycle, 1d),
                            }));
        }

        // Road alone; the last scenario then allows every category, with road weighted 3.
        scenarios.add(
                new AggregateCostMutator(
                        new CostMutator[]{
                                new CategoryTravelCostMutator(TravelMethod.Road, 1d),
                        }));

        // Try walking combined with motorised transport.

        scenarios.add(new AggregateCostMutator(
                new CostMutator[]{
                        new CategoryTravelCostMutator(TravelMethod.Stationary, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Foot, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Road, 3d),
                        new CategoryTravelCostMutator(TravelMethod.UrbanRail, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Rail, 1d),
                        new CategoryTravelCostMutator(TravelMethod.Aeroplane, 1d)
                }));

        // A fresh list is built on each call.
        return scenarios;
    }
}
