/*
 * Static helpers for rendering an object array and comparing byte or string arrays element by
 * element.
 */
package uk.co.belvinia.engine2.util;

public class Arrays {
	
	public static String toString(Object[] array) {
		StringBuilder res = new StringBuilder("[");
		for(int count = 0; count < array.length; count++) {
			// append(Object) writes null elements as "null".
			res.append(array[count]);
			if(count != array.length - 1) res.append(", ");
		}
		res.append("]");
		return res.toString();
	}
	
	public static boolean equals(byte[] first, byte[] second) {
		boolean equal = false;
		if(first.length == second.length) {
			for(int count = 0; count < first.length; count++) {
				if(first[count] != second[count]) return equal;
			}
			equal = true;
		}
		return equal;
	}
	
	public static boolean equals(String[] first, String[] second) {
		boolean equal = false;
		// Different lengths give false; a null element in first throws NullPointerException, while
		// one only in second just compares unequal.
		if(first.length == second.length) {
			for(int count = 0; count < first.length; count++) {
				if(!first[count].equals(second[count])) return equal;
			}
			equal = true;
		}
		return equal;
	}
}
