/*
 * Runs an A* search over a lazily built graph once per cost scenario, stops at the first scenario
 * whose route is acceptable, and wraps the last result in a RouteImpl. Subclasses supply the
 * graph, the ordered scenarios, and the prepare and cleanUp hooks that bracket each planning call.
 * The current scenario is held in a field that the algorithm's getCost reads, so scenarios are
 * switched by assigning that field between searches.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.graph.Graph;
import uk.co.belvinia.engine2.graph.Heuristic;
import uk.co.belvinia.engine2.graph.Result;
import uk.co.belvinia.engine2.graph.impl.AStarAlgorithm;
import uk.co.belvinia.engine2.injection.Injector;
import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.routeplanner.Route;
import uk.co.belvinia.engine2.travel.TravelMethod;

public abstract class AbstractRoutePlanner {
	public AbstractRoutePlanner(Heuristic heuristic, PlanningListener planningListener) {
		// The anonymous subclass sends every cost query to whichever CostMutator is current, so
		// one algorithm instance serves all scenarios.
		_algorithm = new AStarAlgorithm(heuristic, planningListener) {
			@Override
			public int getCost(int travelTimeInSeconds, TravelMethod travelMethod) {
				return _costMutator.getCost(travelTimeInSeconds, travelMethod);
			}
		};
	}

	protected Result getResult(final Position position, final Position goal,
			final List<TravelPosition> waypoints) {
		// The graph is created on first use and kept for later calls; clearNodeCache relies on
		// this having happened.
		if (_graph == null) {
			_graph = createGraph();
		}

		return _graph.executeAlgorithm(_algorithm, position, goal, waypoints);
	}

	protected void clearNodeCache() {
		_graph.clearNodeCache();
	}

	public Route getRoute(final Position start, final Position goal) {
		return getRoute(start, goal, new ArrayList<TravelPosition>());
	}

	public Route getRoute(final Position start, final Position goal,
			final List<TravelPosition> waypoints) {
		Result result = null;

		prepare(start, goal, waypoints);

		final int journeyDuration = getJourneyDurationInSeconds(start, goal);

		// Scenarios are tried in list order; if none is accepted, the result from the last one
		// tried is used.
		for (int count = 0; count < getScenarios().size(); ++count) {
			_costMutator = getScenarios().get(count);

			result = getResult(start, goal, waypoints);

			final int routeCost = result.getCost();
			// A result with exactly two edges is never accepted, so the loop moves on to the next
			// scenario.
			if (result.getEdges().size() != 2) {
				// Journeys over 20 minutes allow a 10% margin over the recorded duration
				int threshold = journeyDuration;
				// For a recorded 30-minute journey, 1800 s becomes a threshold of 1980 s; a
				// 15-minute journey keeps 900 s unchanged.
				if (threshold > 20 * 60) {
					threshold = (int) (threshold * 1.1f);
				}

				// A cost of zero is rejected; otherwise the route is accepted if its cost fits the
				// threshold, or, when no duration could be derived, if its cost is not
				// Integer.MAX_VALUE.
				if (routeCost != 0 && (routeCost <= threshold
						|| journeyDuration == 0 && routeCost != Integer.MAX_VALUE)) {
					break;
				}
			}
		}

		cleanUp(result);

		// cleanUp sees the result before the graph's node cache is cleared.
		clearNodeCache();

		return new RouteImpl(result, start, goal);
	}

	protected void setLimit(int limit) {
		_algorithm.setLimit(limit);
	}

	protected abstract Graph createGraph();

	protected abstract List<CostMutator> getScenarios();

	protected abstract void prepare(final Position start, final Position goal,
			final List<TravelPosition> waypoints);

	protected abstract void cleanUp(final Result result);

	private int getJourneyDurationInSeconds(Position start, Position goal) {
		if (start instanceof TravelPosition && goal instanceof TravelPosition) {
			// The timestamp difference is cast to int and then divided by 1000; positions that are
			// not both TravelPosition give 0, which switches acceptance to the non-MAX_VALUE rule.
			return (int) (((TravelPosition) goal).getTimestamp() - ((TravelPosition) start)
					.getTimestamp()) / 1000;
		}
		return 0;
	}

	private AStarAlgorithm _algorithm;

	private Graph _graph;

	private CostMutator _costMutator;

	private static Logger log = Injector.requireStatic(Logger.class);
}
