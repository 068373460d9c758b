/*
 * Fixed set of transport node kinds, each holding a name and one bit of a byte mask, so a set of
 * kinds can be stored as a single byte and turned back into an array. The constructor is private,
 * so the six constants are the only instances. Equality and hashing use the name alone.
 */
package uk.co.belvinia.engine2.position;

public class TransportNodeType {

	public final static TransportNodeType BusStop = new TransportNodeType("BusStop", (byte) 1);
	public final static TransportNodeType TramStop = new TransportNodeType("TramStop", (byte) (1 << 1));
	public final static TransportNodeType TrainStation = new TransportNodeType("TrainStation", (byte) (1 << 2));
	public final static TransportNodeType TubeStation = new TransportNodeType("TubeStation", (byte) (1 << 3));
	public final static TransportNodeType Airport = new TransportNodeType("Airport", (byte) (1 << 4));
	public final static TransportNodeType Port = new TransportNodeType("Port", (byte) (1 << 5));
	
	/**
	 * This array sets the order in which forMask returns its matches. It is declared after the
	 * constants it lists, so they are already initialised when it is built.
	 */
	private final static TransportNodeType[] values = new TransportNodeType[] {BusStop, TramStop, TrainStation, TubeStation, Airport, Port};
	
    private String _name;
	private byte _mask;
	
	private TransportNodeType(final String name, final byte mask) {
		_name = name;
	    _mask = mask;
	}
	
	@Override
	public String toString() {
		return _name;
	}
	
    public byte mask() {
    	return _mask;
    }
    
    /**
     * ORs together the bit of each type. For example, {BusStop, TrainStation} gives 1|4 = 5, an
     * empty array gives 0, and duplicate types leave the mask unchanged.
     */
    public static byte mask(TransportNodeType[] types) {
    	byte mask = 0;
    	for (int i = 0; i < types.length; i++) {
			mask |= types[i].mask();
		}
    	return mask;
    }
    
    /**
     * Returns the internal array itself, so a caller who writes into it changes what forMask sees.
     */
    public static TransportNodeType[] values() {
    	return values;
    }
    
    /**
     * Works in two passes: the first counts the matching types so the result is sized exactly, and
     * the second fills it. Mask 5 yields [BusStop, TrainStation], while bits 6 and 7 match no
     * type.
     */
    public static TransportNodeType[] forMask(byte mask) {
    	int numMatched = 0;
    	for (int i = 0; i < values.length; i++) {
			TransportNodeType t = values[i];
			if ((t.mask() & mask) != 0) {
				numMatched++;
			}
		}
    	
    	TransportNodeType[] matched = new TransportNodeType[numMatched];
    	
    	int count = 0;
    	for (int i = 0; i < values.length; i++) {
			TransportNodeType t = values[i];
			if ((t.mask() & mask) != 0) {
				matched[count++] = t;
			}
		}
    	
    	return matched;
    }
    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_name == null) ? 0 : _name.hashCode());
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
        TransportNodeType other = (TransportNodeType) obj;
        if (_name == null) {
            if (other._name != null)
                return false;
        } else if (!_name.equals(other._name))
            return false;
        return true;
    }    
}
