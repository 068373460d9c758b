/*
 * Answers a bound type by asking the injector for the implementation class, which then goes
 * through its own binding lookup, or gets a generic provider if it is unbound and concrete.
 */
package uk.co.belvinia.engine2.injection;

public class DelegatingProvider<T> implements Provider<T> {
	private final Class<T> _clazz;
	
	public DelegatingProvider(Class<T> clazz) {
		_clazz = clazz;
	}
	
	public T get(Injector injector) throws InstantiationException, IllegalAccessException {
		return injector.get(_clazz);
	}
	
	public String toString() {
		return _clazz.getName();
	}
}
