/*
 * A position that is a named transport stop and can be tested against node types.
 */
package uk.co.belvinia.engine2.position;

public interface TransportNode extends Position {

	public boolean isA(TransportNodeType type);
	
	public String getName();
}
