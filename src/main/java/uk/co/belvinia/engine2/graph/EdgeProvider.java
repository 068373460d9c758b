/*
 * Adds the edges that leave a given node by calling the registry once for each neighbour.
 */
package uk.co.belvinia.engine2.graph;

public interface EdgeProvider {
    public abstract void addEdges(Node sourceNode, EdgeRegistry edgeRegistry);
}
