/*
 * Produces the value for a bound class; the injector is passed in so a provider can resolve its
 * own dependencies.
 */
package uk.co.belvinia.engine2.injection;

public interface Provider<T> {
	T get(Injector injector) throws Exception;
}
