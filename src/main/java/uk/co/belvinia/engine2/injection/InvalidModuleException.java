/*
 * Thrown while building an Injector when a module's configure fails or binds a class an ancestor
 * injector already binds.
 */
package uk.co.belvinia.engine2.injection;

public class InvalidModuleException extends RuntimeException {
	public InvalidModuleException(Throwable t) {
		super("Invalid module caused by" + t);
	}

	public InvalidModuleException(String s) {
		super(s);
	}

	public InvalidModuleException() {
		super("Invalid module");
	}
}
