/*
 * Holds airports read once from a binary stream and answers radius searches over them by a linear
 * scan. The stream starts with an int count, followed for each airport by two floats, passed to
 * TransportNodeImpl in read order, and a UTF name. Every node is typed Airport, and
 * numberOnRailTrack always reports 0.
 */
package uk.co.belvinia.engine2.position.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import uk.co.belvinia.engine2.position.Geodata;
import uk.co.belvinia.engine2.position.Position;
import uk.co.belvinia.engine2.position.TransportNodeType;

public class AirportsGeodata implements Geodata {

    private ArrayList _airports;
    
    public AirportsGeodata(InputStream airportData) throws IOException
    {
    	_airports = new ArrayList();
        TransportNodeType[] nodeTypes = new TransportNodeType[] { TransportNodeType.Airport };
        
        DataInputStream is = new DataInputStream(airportData);
        // A truncated stream makes the constructor throw EOFException. The stream is not closed
        // here.
        int totalNodes = is.readInt();

        for (int i = 0; i < totalNodes; i++) {
        	TransportNodeImpl airport = new TransportNodeImpl(is.readFloat(), is.readFloat(), is.readUTF(), nodeTypes);
        	_airports.add(airport);
        }
    }
	
	@Override
	public List getTransportNodes(Position source, float radius, TransportNodeType... types) {
    	List foundNodes = new ArrayList();
    	
    	Region region = new Region(source, radius);
    	
    	for (int i = 0; i < _airports.size(); i++) {
    		Position airport = (Position) _airports.get(i);
    		
    		// The region test runs first, so the distance test is skipped for airports outside the
    		// region.
    		if (region.contains(airport) && airport.isWithinApprox(source, radius)) {
    			foundNodes.add(airport);
    		}
    	}

    	return foundNodes;
	}

	@Override
	public int numberOnRailTrack(List positions) {
	    return 0;
	}
}
