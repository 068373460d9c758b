/*
 * Holds a route as an ordered list of travel legs with a cost, a straight-line distance and an
 * estimated duration. The constructor that takes a search result turns each edge into a timed leg.
 * It stretches the estimated edge durations to fit the real interval between the start and goal
 * timestamps, and pins a leg's end to any timestamp its target carries. The list and array
 * constructors only copy legs, so the cost stays Integer.MAX_VALUE and the distance and duration
 * stay 0.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.Result;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.routeplanner.Route;
import uk.co.belvinia.engine2.travel.Travel;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.travel.impl.TravelImpl;

public class RouteImpl implements Route {

    private final List<Travel> _travel = new ArrayList<>();
    private int _cost = Integer.MAX_VALUE;
    private float _distance;
    private int _estimatedDurationInSeconds;

    public RouteImpl(List<Travel> travel) {

        _travel.addAll(travel);
    }

    public RouteImpl(
            Result result,
            Position start,
            Position goal) {

        // Set distance.

        _distance = start.distanceTo(goal);

        // Get edges from result.

        List<Edge> edges = result.getEdges();

        // Try for an initial timestamp.

        long startTimeInMs = System.currentTimeMillis();

        // Without a timestamped start, the clock starts at the current time.
        if (start instanceof TravelPosition) {

            startTimeInMs = ((TravelPosition) start).getTimestamp();
        }

        // Work out our end timestamp.

        long endTimeInMs = startTimeInMs + (result.getEstimatedDurationInSeconds() * 1000);

        // A timestamped goal replaces the estimated end; if neither end has a timestamp, the
        // actual duration equals the estimate and the scale factor is 1.
        if (goal instanceof TravelPosition) {

            endTimeInMs = ((TravelPosition) goal).getTimestamp();
        }

        long actualDuration = endTimeInMs - startTimeInMs;

        // Record the estimated duration and cost.

        _estimatedDurationInSeconds = result.getEstimatedDurationInSeconds();
        _cost = result.getCost();

        long estimatedDurationInMs = _estimatedDurationInSeconds * 1000;
        // Ratio of real to estimated time, e.g. 900000 ms actual over a 600 s estimate gives 1.5.
        double scaleFactor = (double) actualDuration / (double) estimatedDurationInMs;

        for (int count = 0; count < edges.size(); count++) {

            Edge edge = edges.get(count);
            Position source = edge.getSource().getPosition();
            Position target = edge.getTarget().getPosition();

            // Each leg ends its own scaled duration after the previous end: a 100 s edge at factor
            // 1.5 ends 150000 ms later.
            endTimeInMs = startTimeInMs + (long) (edge.getDurationInSeconds() * 1000 * scaleFactor);

            if (target instanceof TravelPosition) {

                endTimeInMs = ((TravelPosition) target).getTimestamp();
            }

            Travel leg = new TravelImpl(
                    source,
                    target,
                    edge.getDistance(),
                    new Date(startTimeInMs),
                    (int) (endTimeInMs - startTimeInMs) / 1000,
                    edge.getTravelMethod());

            _travel.add(leg);
            // Chaining keeps the legs contiguous, so a pinned timestamp shifts the start of every
            // later leg.
            startTimeInMs = endTimeInMs;
        }

        // With no edges and an average speed below the car maximum, one Unknown leg covers start
        // to goal. Under one second of actual duration the divisor is 0, and float division gives
        // infinity or NaN, which fails the test.
        if (_travel.size() == 0 &&
            _distance / (actualDuration / 1000) < TravelMethod.Car.getMaxSpeed()) {

            _travel.add(new TravelImpl(
                    start,
                    goal,
                    start.distanceTo(goal),
                    new Date(startTimeInMs),
                    (int) (endTimeInMs - startTimeInMs) / 1000,
                    TravelMethod.Unknown));
        }
    }

    public RouteImpl(Travel[] travel) {

        for (int count = 0; count < travel.length; count++) {

            _travel.add(travel[count]);
        }
    }

    @Override
    public long getDurationInSeconds() {

        // Returns the search estimate, not the timestamped interval.
        return _estimatedDurationInSeconds;
    }

    @Override
    public int getCost() {

        return _cost;
    }

    @Override
    public float getDistance() {

        return _distance;
    }

    @Override
    public List<Travel> getTravel() {

        // Returns the internal list itself, so changes made by callers show up here.
        return _travel;
    }

    @Override
    public String toString() {

        StringBuilder route = new StringBuilder();

        for (Travel travel : _travel) {

            route.append(travel.toString());
            route.append("\n");
        }

        route.append("Route duration is ");
        route.append(getDurationInSeconds());
        route.append(" seconds.");
        route.append("\n");

        return route.toString();
    }
}
