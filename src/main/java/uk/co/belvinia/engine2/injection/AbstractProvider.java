/*
 * Base for providers whose get() needs other services: get(Injector) stores the injector first, so
 * the require and get helpers used inside the subclass's get() resolve through it.
 */
package uk.co.belvinia.engine2.injection;

public abstract class AbstractProvider<T> implements Provider<T> {
	private Injector _injector;
	
	public boolean isSingleton() {
		return true;
	}

	public T get(Injector injector) throws Exception {
		_injector = injector;
		return get();
	}

	protected abstract T get() throws Exception;
	
	protected <D> D require(Class<D> d) {
		return _injector.require(d);
	}
	
	protected <D> D get(Class<D> d) {
		return _injector.get(d);
	}
	
	public Injector injector() {
		return _injector;
	}
}
