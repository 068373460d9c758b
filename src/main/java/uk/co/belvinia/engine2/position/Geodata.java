package uk.co.belvinia.engine2.position;

import java.util.List;

/**
 * Source of transport nodes and rail-track data for positions.
 */
public interface Geodata {
    
    /**
     * Return any transport nodes within a given radius that match the set of
     * types supplied.
     * 
     * @param source the position to search around
     * @param distance the maximum distance (in meters) to search
     * @param types the types of transportNodes to find
     */
	public List<TransportNode> getTransportNodes(Position source, float distance, TransportNodeType... types);
	
	/**
	 * Return the numbers of the passed positions which are 'on' some railway 
	 * track - which track does not need to be matched to the positions 
	 * passed.
	 * 
	 * @param positions the positions to check
	 */
	public int numberOnRailTrack(List<? extends Position> positions);
}
