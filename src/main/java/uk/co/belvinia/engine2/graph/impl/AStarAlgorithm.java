/*
 * Finds a lowest-cost route over a Graph with A*, keeping an open set and a closed set and
 * expanding every open node that shares the current lowest F before newly found nodes join the
 * open set. Subclasses set the cost scale through getCost, and the heuristic adds the estimate.
 * Listener callbacks report each node as it is followed, closed, expanded and opened, and when the
 * goal is reached. The search stops with an empty result when the open set runs dry or 5000 nodes
 * have been closed.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import uk.co.belvinia.engine2.graph.Algorithm;
import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.Graph;
import uk.co.belvinia.engine2.graph.Heuristic;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.graph.Result;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNode;
import uk.co.belvinia.engine2.position.TransportNodeType;
import uk.co.belvinia.engine2.position.TravelPosition;
import uk.co.belvinia.engine2.routeplanner.impl.PlanningListener;
import uk.co.belvinia.engine2.travel.TravelMethod;
import uk.co.belvinia.engine2.util.Conversion;

/**
 * A* algorithm implementation.
 */
public abstract class AStarAlgorithm implements Algorithm {
    /**
     * Listener whose callbacks all do nothing; the constructor keeps it when it is given a null
     * listener.
     */
    public static final PlanningListener NULL_LISTENER = new PlanningListener() {
        public void processEdges(Node current, List<Edge> edges) { }
        public void open(List<Node> toOpen) { }
        public void done(Node current) { }
        public void close(Node current) { }
        public void follow(Node source, Node destination) { }
    };

    /**
     * Returned when no route is found; its cost of Integer.MAX_VALUE tells callers the search
     * failed.
     */
    private static final ResultImpl EMPTY_RESULT =
        new ResultImpl(new ArrayList(), Integer.MAX_VALUE);

    /**
     * Always estimates zero, which turns the search into Dijkstra's algorithm.
     */
    public static final Heuristic DIJKSTRA_HEURISTIC = new Heuristic() {
        public int evaluate(Node node, Node target, Algorithm algorithm,
                            List<TravelPosition> waypoints) {
            return 0;
        }
    };

    /**
     * Estimates the remaining cost from the distance to the target, or to the nearest waypoint,
     * scaled down by 0.9, with the travel method guessed from the kind of transport node.
     */
    public static final Heuristic BRYN_HEURISTIC = new Heuristic() {
        public int evaluate(Node node, Node target, Algorithm algorithm,
                            List<TravelPosition> waypoints) {
            float heuristicScaleFactor = 0.9f;

            // Distance from source node (the one we're currently evaluating edges from)
            // to the destination.
            Position source = node.getPosition();
            Position target_ = target.getPosition();

            float distanceToTarget = source.distanceToApprox(target_);
            // Starts at the target distance, so the nearest waypoint only wins when it is closer
            // than the target.
            float minWaypointDistance = distanceToTarget;
            for (TravelPosition position : waypoints) {
                minWaypointDistance = Math.min(minWaypointDistance,
                                               position.distanceToApprox(source));
            }

            // Use the nearest waypoint's distance only when it lies within 5000 metres.
            float distance;
            // Example: with the target 8000 m away and a waypoint 3000 m away, distance is 3000;
            // if that waypoint were 6000 m away, distance would fall back to 8000.
            if (minWaypointDistance > 5000) {
                // The minimum distance between the way points is so large, just use the
                // distance to the target.
                distance = distanceToTarget;
            } else {
                // Use way point distance
                distance = minWaypointDistance;
            }

            TravelMethod travelMethod = TravelMethod.Car;
            if (source instanceof TransportNode) {
                TransportNode transportNode = (TransportNode) source;
                if (transportNode.isA(TransportNodeType.Airport)) {
                    travelMethod = TravelMethod.Aeroplane;
                } else if (transportNode.isA(TransportNodeType.TrainStation)) {
                    // A station more than 30 miles from the target is costed as international
                    // rail, otherwise as national rail.
                    if (distanceToTarget > Conversion.milesToMetres(30)) {
                        travelMethod = TravelMethod.InternationalRail;
                    } else {
                        travelMethod = TravelMethod.NationalRail;
                    }
                } else if (transportNode.isA(TransportNodeType.TubeStation)) {
                    travelMethod = TravelMethod.Metro;
                }
            }
            int durationInSeconds = travelMethod.durationInSeconds(distance);
            int heuristic = algorithm.getCost(durationInSeconds, travelMethod);
            if (heuristic < Integer.MAX_VALUE / heuristicScaleFactor) {
                // Example: an estimate of 1000 becomes 900.
                heuristic = (int) (heuristic * heuristicScaleFactor);
            }
            return heuristic;
        }
    };

    /**
     * Nodes are not expanded from any node whose F is above this limit; setLimit changes it.
     */
    private int _limit = Integer.MAX_VALUE;

    private Heuristic _heuristic = BRYN_HEURISTIC;
    private PlanningListener listener = NULL_LISTENER;

    public AStarAlgorithm(Heuristic heuristic, PlanningListener listener) {
        _heuristic = heuristic;
        if (listener != null) this.listener = listener;
    }

    public Result run(Graph graph, Node start, Node goal, List<TravelPosition> waypoints) {
        Set open = new HashSet();
		Set<Node> closed = new HashSet<Node>();
        open.add(start);

        // The search gives up once this many nodes have been closed.
        final int nodesLimit = 5000;

        // Holds the nodes found during one batch of equal-F nodes; they join the open set only
        // once the batch ends, so they are not expanded in that batch.
        List<Node> newNodes = new ArrayList<Node>();
        // main loop
        while (!open.isEmpty() && closed.size() < nodesLimit) {
			NodeImpl last = null;

			NodeImpl current = findLowestF(open);

			// Keeps taking open nodes while their F equals the F of the node just expanded, so all
			// nodes that tie on the lowest F are handled in one batch.
			while (current != null && (last == null || current.getF() == last.getF())) {
				Edge e = current.getPathToStart();
				if (e != null)
					listener.follow(e.getSource(), current);
				last = current;

				// path evaluated so exit.
				if (current.getPosition().equals(goal.getPosition())) {
					listener.done(current);
					// The goal is found by comparing positions, and the result is built from the
					// goal node's G and back-edges.
					return createResult(goal, open, closed);
				}

				open.remove(current);
				listener.close(current);
				closed.add(current);
				List<Edge> edges = current.getEdges();
				listener.processEdges(current, edges);

				// create possible new open nodes
				for (int i = 0; i < edges.size(); i++) {
					Edge e2 = edges.get(i);

					int cost = getCost(e2);
					// Edges that cost max int are automatically avoided.
					if (cost == Integer.MAX_VALUE) {
						continue;
					}
					// Targets are cast to NodeImpl, so every node the edge providers make must be
					// a NodeImpl.
					NodeImpl node = (NodeImpl) e2.getTarget();
					// already processed so skip.
					if (closed.contains(node))
						continue;

					if (current.getF() > _limit)
						continue;

					// Cost of reaching the neighbour through the current node.
					int tentativeG = current.getG() + cost;

					// A node opened earlier in this tie batch waits in newNodes and is treated as open.
					if (open.contains(node) || newNodes.contains(node)) {
						// re-evaluate path to start of the parent node being
						// evaluated.
						if (node.getG() > tentativeG) {
							node.setG(tentativeG);
							node.setPathToStart(e2);
						}
					} else {
						// add to open set.
						node.setG(tentativeG);
						node.setPathToStart(e2);
						// The heuristic is worked out only when a node is first found; a later,
						// cheaper path changes G and the back-edge but keeps H.
						node.setH(_heuristic.evaluate(node, goal, this, waypoints));
						newNodes.add(node);
					}
				}
				current = findLowestF(open);
			}
            // The open set only grows here, after a batch, which is what lets findLowestF inside
            // the batch see the older nodes alone.
            open.addAll(newNodes);
            listener.open(newNodes);
			newNodes.clear();
		}

        return EMPTY_RESULT;
    }

	private Result createResult(Node goal, Set open, Set closed) {
        List<Edge> route = reconstructPath(goal);
        int routeCost = goal.getG();
        // A goal with G of 0, as when start and goal share a position, is reported with cost
        // Integer.MAX_VALUE, the same as EMPTY_RESULT.
        if (routeCost == 0) routeCost = Integer.MAX_VALUE;
        return new ResultImpl(route, routeCost);
    }

    public int getCost(Edge edge) {
        return getCost(edge.getDurationInSeconds(), edge.getTravelMethod());
    }

    public abstract int getCost(int durationInSeconds, TravelMethod travelMethod);

    public void setLimit(int limit) { this._limit = limit; }

    /**
     * Walks back-edges from the goal until a node with none, the start node that executeAlgorithm
     * set to null, and puts each edge at the front of the list. Example: goal C reached by B->C
     * and B by A->B gives [A->B, B->C].
     */
    private List<Edge> reconstructPath(Node goal) {
        List<Edge> edges = new ArrayList<Edge>();

        Node p = goal;
        while (p.getPathToStart() != null) {
            edges.add(0, p.getPathToStart());
            p = p.getPathToStart().getSource();
        }

        return edges;
    }

    /**
     * Prints the route to the goal on standard output as source->method pairs followed by the
     * goal.
     */
    private void printPath(Node goal) {
        // DEBUG
        List<Edge> edges = reconstructPath(goal);
        System.out.print("Evaluating ");
        for (Edge edge : edges) {
            System.out.print(edge.getSource() + "->" + edge.getTravelMethod() + "->");
        }
        System.out.println(goal);
    }

    /**
     * Linear scan over the set; ties keep the first node met in iteration order, and an empty set
     * gives null, which ends the batch loop.
     */
    private NodeImpl findLowestF(Collection<Node> openSet) {
        Iterator pos = openSet.iterator();

        NodeImpl smallest = null;
        while (pos.hasNext()) {
            NodeImpl next = (NodeImpl) pos.next();
            if (smallest == null || next.getF() < smallest.getF())
                smallest = next;
        }
        return smallest;
    }

}
