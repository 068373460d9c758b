/*
 * Receives callbacks about search progress: nodes opened and closed, edges processed, moves
 * followed and the goal reached. AbstractRoutePlanner hands it to AStarAlgorithm.
 */
package uk.co.belvinia.engine2.routeplanner.impl;

import java.util.List;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.Node;

public interface PlanningListener {

	public void done(Node goal);

	public void open(List<Node> nodes);

	public void close(Node closedNode);

	public void processEdges(Node node, List<Edge> outEdges);

	public void follow(Node from, Node to);

}
