package uk.co.belvinia.engine2.graph;

import java.util.List;

import uk.co.belvinia.engine2.position.Position;

/**
 * Search state for one position and layer. F, G and H are the values updated by the A* search.
 */
public interface Node {
    int getF();

    int getG();

    int getH();

    /**
     * Returns the edges connected to this node.
     * @return Returns the edges connected to this node.
     */
    List<Edge> getEdges();

    Graph getGraph();

    /**
     * Returns the {@link Position} of this node.
     * @return The {@link Position} of this node.
     */
    Position getPosition();

    /**
     * Returns the edge through which this node was reached while running the search.
     * @return The edge through which this node was reached while running the search,
     *         if the node has been visited, otherwise null.
     */
    Edge getPathToStart();

    /**
     * Returns the layer this node exists on.
     * @return The layer this node exists on.
     */
    short getLayer();
}
