package uk.co.belvinia.engine2.injection;

import java.util.HashMap;
import java.util.Map;

public abstract class Scope {
	public abstract <T, I extends T> Provider<T> createFactory(Class<T> clazz, Provider<I> factory);
	
	/**
	 * Caches the first value from the factory; a null result is not cached, so the factory runs
	 * again next time. get is synchronized so threads asking at once share one value.
	 */
	public static final Scope Singleton = new Scope() {
		public <T, I extends T> Provider<T> createFactory(Class<T> clazz, Provider<I> factory) {
			return new Provider<T>() {
				private T _value = null;

				public synchronized T get(Injector injector) throws Exception {
					if (_value == null)
						_value = factory.get(injector);

					return _value;
				}
				
				public String toString() {
					return "[Singleton] " + clazz.getName() + " -> " + factory;
				}
			};
		}
	};
	
	/** 
	 * As the name suggests, you can put anything in there.  Make sure all local items can be replaced
	 * before and after use or you'll get threads interfering with one another
	 */
	private static ThreadLocal<Map<Provider<?>, Object>> threadScoped = new ThreadLocal<Map<Provider<?>, Object>>() {
		// Each thread gets its own map, keyed by the scoped provider instance.
		protected Map<Provider<?>, Object> initialValue() {
			return new HashMap<Provider<?>, Object>();
		}
	};
	
	public static final Scope Thread = new Scope() {
		public <T, I extends T> Provider<T> createFactory(Class<T> clazz, Provider<I> factory) {
			return new Provider<T>() {
				public T get(Injector injector) throws Exception {
					// Values stay in the thread map until that thread ends; nothing here removes
					// them.
					Map<Provider<?>, Object> threadMap = threadScoped.get();
					T impl = (T) threadMap.get(this);
					
					// A null value is not stored, so the factory is called again on the next get.
					if (impl == null) {
						impl = factory.get(injector);
						threadMap.put(this, impl);
					}
					
					return impl;
				}
				
				public String toString() {
					return "[Thread] " + clazz.getName() + " -> " + factory;
				}
			};
		}
	};
	
	/**
	 * No caching: each get delegates to the factory.
	 */
	public static final Scope Instance = new Scope() {
		public <T, I extends T> Provider<T> createFactory(Class<T> clazz, Provider<I> factory) {
			return new Provider<T>() {
				public T get(Injector injector) throws Exception {
					return factory.get(injector);
				}
				
				public String toString() {
					return "[Instance] " + clazz.getName() + " -> " + factory;
				}
			};
		}
	};
}
