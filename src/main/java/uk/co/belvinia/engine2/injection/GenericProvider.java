/*
 * Builds a new instance through the class's no-argument constructor on every call and ignores the
 * injector; any caching comes from the scope wrapped around it.
 */
package uk.co.belvinia.engine2.injection;

public class GenericProvider<T> implements Provider<T> {
	private final Class<T> _clazz;
	
	public  GenericProvider(Class<T> clazz) {
		_clazz = clazz;
	}
	
	public T get(Injector injector) throws InstantiationException, IllegalAccessException {
		return _clazz.newInstance();
	}
	
	public String toString() {
		return _clazz.getName();
	}
}
