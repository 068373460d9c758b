package uk.co.belvinia.engine2.position;

import java.util.Iterator;

import uk.co.belvinia.engine2.position.impl.BoundingBox;

/**
 * A polyline of positions that can be tested for nearness to a point.
 */
public interface Way {
    /**
     * The iterator is raw; callers cast its elements to Position.
     */
    public Iterator getPositions();
	
	/**
	 * If the position is within the radius.
	 * 
	 * This calculation needs to take into account not only the nodes, but the
	 * line-segments between the nodes.
	 * 
	 * @return true if the position is within the radius, else false. Can be approximate.
	 */
	public boolean isPositionWithin(Position position, double radius);
	
	/**
	 * Return the bounds of the List
	 */
	public BoundingBox getBoundingBox();
}
