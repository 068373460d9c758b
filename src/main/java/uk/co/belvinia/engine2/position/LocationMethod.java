/*
 * Lists how a position fix was obtained, and maps stored ordinals back to constants through a
 * cached values array.
 */
package uk.co.belvinia.engine2.position;

public enum LocationMethod {
    Gps,
    Cell,
    Fail;
    
    
    private static LocationMethod[] _values = LocationMethod.values();
    
	public static final LocationMethod[] valuesStatic() {
		return _values;
	}
	
	/**
	 * An ordinal outside 0 to 2, including any negative byte, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LocationMethod forTypeOrdinal(byte typeOrdinal) {
		return valuesStatic()[typeOrdinal];
	}
}
