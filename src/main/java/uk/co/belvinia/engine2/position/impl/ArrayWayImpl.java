/*
 * A Way backed by a list of positions, either a new ArrayList or a list passed in and kept by
 * reference, so the caller's later edits show through. Containment uses the shared segment test,
 * which needs at least one node. getBoundingBox returns null.
 */
package uk.co.belvinia.engine2.position.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.belvinia.engine2.position.Position;

public class ArrayWayImpl extends AbstractWay {

	private List _nodes;
	
	public ArrayWayImpl() {
		_nodes = new ArrayList();
	}
	
	public ArrayWayImpl(List positions) {
		_nodes = positions;
	}

	public int size() {
		return _nodes.size();
	}
	
	public Position get(int pos) {
		return (Position) _nodes.get(pos);
	}
	
	public void add(Position node) {
		_nodes.add(node);
	}
	
	public List getNodes() {
		return _nodes;
	}
	
	@Override
	public boolean isPositionWithin(Position position, double radius) {
		return isPositionWithin(position, _nodes.iterator(), radius);
	}
	
	@Override
	public Iterator getPositions() {
		return _nodes.iterator();
	}

	@Override
	public BoundingBox getBoundingBox() {
		return null;
	}
}
