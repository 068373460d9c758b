package uk.co.belvinia.engine2.injection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Module {
	public static Module EMPTY_MODULE = new Module() {
		protected void configure() throws Exception {
			// Do nothing
		}
	};
	
	/**
	 * Stays null until getBindings runs configure, so the bind methods only work from inside
	 * configure. Concurrent, as the injector built on it is shared between threads and the static
	 * module is still bound to after its injector is in use.
	 */
	private Map<Class<?>, Provider<?>> _bindings = null;
	
	protected <T, I extends T> void bindInstance(Class<T> clazz, I impl) {
		if (!clazz.isInstance(impl)) {
			throw new RuntimeException("Service " + clazz + " cannot be implemented by " + impl.getClass());
		}
		
		_bindings.put(clazz, new InstanceSingletonProvider(impl));
	}
	
	protected <T, I extends T> void bind(Class<T> clazz, Provider<I> factory, Scope scope) {
		_bindings.put(clazz, scope.createFactory(clazz, factory));
	}
	
	protected <T, I extends T> void bind(Class<T> clazz, Class<I> impl, Scope scope) {
		if (!clazz.isAssignableFrom(impl)) {
			throw new RuntimeException("Service " + clazz + " cannot be implemented by " + impl);
		}
		
		// Binding a class to itself uses a new-instance provider; asking the injector for it would
		// find this same binding and loop.
		if (clazz.equals(impl))
			bind(clazz, new GenericProvider(impl), scope);
		else
			bind(clazz, new DelegatingProvider(impl), scope);		
	}
	
	/**
	 * Configures once; later calls return the same map.
	 */
	Map<Class<?>, Provider<?>> getBindings() throws Exception {
		if (_bindings == null) {
			_bindings = new ConcurrentHashMap<Class<?>, Provider<?>>();
			configure();
		}
		
		return _bindings;
	}
	
	protected abstract void configure() throws Exception;

	/**
	 * Merges another module's bindings, overwriting any existing keys.
	 */
	protected void add(Module module) throws Exception {
		_bindings.putAll(module.getBindings());
	}
}
