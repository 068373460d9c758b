/*
 * Thrown by Injector when a required service resolves to null, or when a provider fails or returns
 * the wrong type.
 */
package uk.co.belvinia.engine2.injection;

public class ProvisionException extends RuntimeException {
	private static final long serialVersionUID = -3075836867554548596L;

	public ProvisionException(Class clazz) {
		super(getSimpleName(clazz) + " was not found");
	}
	
	public ProvisionException(Class clazz, Throwable t) {
		super(getSimpleName(clazz) + " is unavailable " + t);
	}
	
	public ProvisionException(String s) {
		super(s);
	}

	/**
	 * Keeps the text after the last dot, e.g. "a.b.Outer$Inner" becomes "Outer$Inner", so a nested
	 * class keeps its $ part.
	 */
	private static String getSimpleName(Class clazz) { 
		return clazz.getName().substring(clazz.getName().lastIndexOf('.') + 1);
	}
}
