/*
 * Represents a graph node keyed by its position and layer, which builds its outgoing edges lazily
 * from the graph's edge providers. It also carries search bookkeeping: a cost so far (G), an
 * estimate (H), their sum F, and the edge back towards the start that a path is rebuilt from.
 * Equality and hashing use only layer and position, so a node's search state does not affect how
 * it matches in maps and sets.
 */
package uk.co.belvinia.engine2.graph.impl;

import java.util.List;

import uk.co.belvinia.engine2.graph.Edge;
import uk.co.belvinia.engine2.graph.EdgeProvider;
import uk.co.belvinia.engine2.graph.Graph;
import uk.co.belvinia.engine2.graph.Node;
import uk.co.belvinia.engine2.position.Position;

public class NodeImpl implements Node {
	
	/**
	 * Shared by every node and every thread and never reset here; it counts each setPathToStart
	 * call.
	 */
	public static int nodeVisitCount = 0;
	
	private EdgeRegistryImpl _edgeRegistry;
	private final GraphImpl _graph;
	private final Position _position;
	private short _layer;
	
	private int _g;
	private int _h;
	private Edge _pathToStart;
	
	public NodeImpl(GraphImpl graph, Position position, short layer) {
		_graph = graph;
		_position = position;
		_layer = layer;
	}
	
	@Override
	public List<Edge> getEdges() {
		// Edges are built only on the first call, and later calls return the same registry's list,
		// so edge providers added to the graph afterwards are never consulted for this node.
		if (_edgeRegistry == null) {
			EdgeProvider[] edgeProviders = _graph.getEdgeProviders();
			
			// The registry is created before the providers run because each provider adds its
			// edges into it.
			_edgeRegistry = new EdgeRegistryImpl(_graph, this);
		
			for (int count = 0; count < edgeProviders.length; count++) {
				EdgeProvider edgeProvider = edgeProviders[count];
				edgeProvider.addEdges(this, _edgeRegistry);
			}
		}
		
		return _edgeRegistry.getList();
	}
	
	@Override
	public Graph getGraph() {
		return _graph;
	}
	
	@Override
	public Position getPosition() {
		return _position;
	}

	@Override
	public short getLayer() {
		return _layer;
	}
	
	public void setLayer(short layer) {
		_layer = layer;
	}
	
	public void setG(int g) {
		_g = g;
	}
	
	public void setH(int h) {
		_h = h;
	}
	
	public void setPathToStart(Edge pathToStart) {
		nodeVisitCount++;
		
		_pathToStart = pathToStart;
	}
	
	@Override
	public Edge getPathToStart() {
		return _pathToStart;
	}
	
	@Override
	public int getF() {
		// An unreachable side returns MAX_VALUE directly rather than summing, because MAX_VALUE +
		// 5 would overflow to a negative F that would rank the node as best.
		if (_g == Integer.MAX_VALUE || _h == Integer.MAX_VALUE)
			return Integer.MAX_VALUE;
		
		return _g + _h;
	}
	
	@Override
	public int getG() {
		return _g;
	}
	
	@Override
	public int getH() {
		return _h;
	}
	
	@Override
	public String toString() {
		return _position.toString() + " layer " + _layer + " (F, G, H) (" + getF() + ", " + getG() + ", " + getH() + ")";
	}

	/**
	 * Only the layer and position feed the hash, matching equals, so two node objects for the same
	 * spot compare equal whatever their G, H or path.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + _layer;
		result = prime * result + ((_position == null) ? 0 : _position.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NodeImpl other = (NodeImpl) obj;
		if (_layer != other._layer)
			return false;
		if (_position == null) {
			if (other._position != null)
				return false;
		} else if (!_position.equals(other._position))
			return false;
		return true;
	}
}
