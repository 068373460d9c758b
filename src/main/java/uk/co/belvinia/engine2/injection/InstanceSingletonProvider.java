/*
 * Returns the exact object it was built with on every call; Module.bindInstance wraps instances
 * this way without applying a scope.
 */
package uk.co.belvinia.engine2.injection;

public class InstanceSingletonProvider implements Provider {
	private final Object _impl;
	
	public InstanceSingletonProvider(Object impl) {
		_impl = impl;
	}
	
	public Object get(Injector injector) throws Exception {
		return _impl;
	}
	
	public String toString() {
		return "[Instance singleton] " + _impl.getClass().getName();
	}
}
