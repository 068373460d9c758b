/*
 * Resolves services by class through a chain of injectors, each holding the bindings from its
 * Module. A lookup walks from this injector up through its parents to a static root injector that
 * binds the Logger. Construction rejects a module that binds a class any ancestor already binds. A
 * concrete class with no binding gets a GenericProvider added to this injector on its first
 * request. Each thread keeps a stack of the providers being resolved, and it is logged when
 * provision fails.
 */
package uk.co.belvinia.engine2.injection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import uk.co.belvinia.engine2.logging.Logger;
import uk.co.belvinia.engine2.logging.NullLogger;
import uk.co.belvinia.engine2.logging.SysLogger;

public class Injector {
	/**
	 * Per-thread list of the providers currently inside getInstance; entries are pushed on entry
	 * and popped in finally, so nested resolutions form a stack.
	 */
	private static ThreadLocal _serviceStack = new ThreadLocal() {
		protected Object initialValue() {
			return new ArrayList();
		}
	};
	
	/**
	 * The root injector keeps a reference to this module's own binding map, so bindStatic calls
	 * made later are visible to it at once.
	 */
	private static Module staticBindings = new Module() {
		protected void configure() {
			bindInstance(Logger.class, new SysLogger(true));
		}
	};
	
	/**
	 * While this field is initialised it is still null, so the root injector gets no parent; it
	 * uses NullLogger because no Logger can be required yet.
	 */
	private static Injector _staticInjector = new Injector(staticBindings, new NullLogger());
	
	private Map<Class<?>, Provider<?>> _bindings = new HashMap<Class<?>, Provider<?>>();
	private final Logger _logger;
	private final Injector _parent;

	public Injector(Module module, Injector parent, Logger logger) {
		_logger = logger;
		
		try {
			_bindings = module.getBindings();
		} catch (Throwable t) {
			t.printStackTrace();
			throw new InvalidModuleException(t);
		}
		
		if (parent == null)
			_parent = _staticInjector;
		else
			_parent = parent;
		
		if (_parent != null) {
			// Takes the intersection of all ancestor bindings and this module's bindings; any
			// overlap throws, naming each class involved.
			Set<Class<?>> commonBindings = new HashSet<Class<?>>();
			commonBindings.addAll(_parent.getBindings().keySet());
			commonBindings.retainAll(_bindings.keySet());
			
			if (commonBindings.size() > 0) {
				StringBuilder builder = new StringBuilder();
				
				for (Iterator<Class<?>> pos = commonBindings.iterator(); pos.hasNext(); ) {
					Class<?> boundClass = pos.next();
					builder.append(boundClass + " was already bound in parent injector\n");
				}
				
				throw new InvalidModuleException(builder.toString());
			}
		}
	}
	
	public Injector(Module module, Logger logger) {
		this(module, null, logger);
	}
	
	public Injector(Module module) {
		this(module, null, requireStatic(Logger.class));
	}
	
	public Injector(Module module, Injector parent) {
		this(module, parent, requireStatic(Logger.class));
	}
	
	public <T> T get(Class<T> clazz) {
		_logger.debug("Searching for " + clazz);
		
		if (clazz.toString().indexOf(".impl") != -1)
			_logger.debug("IMPLEMENTATION:  " + clazz);
		
		Injector injector = this;
		
		// The first injector in the chain holding the key wins, and getInstance runs on that
		// injector, so its provider receives that injector.
		while (injector != null) {
			if (injector._bindings.containsKey(clazz))
				return injector.getInstance(clazz);
			
			injector = injector._parent;
		}
		
		// Interfaces are never auto-bound, so an unbound interface reaches getInstance with no
		// provider and yields null.
		if (!clazz.isInterface())
			_bindings.put(clazz, new GenericProvider<T>(clazz));
		
		return getInstance(clazz);
	}
	
	private <T> T getInstance(Class<T> clazz) {
		ArrayList providerStack = (ArrayList) _serviceStack.get();
		
		try {
			Provider provider = _bindings.get(clazz);
			
			// The push happens before the null check, so the pop in finally always removes this
			// call's own entry.
			providerStack.add(provider);
			
			if (provider == null)
				return null;
			
			T t = (T) provider.get(this);
			
			// Rejects a provider whose result is not an instance of the requested class instead of
			// letting the cast fail later.
			if (t != null && !clazz.isInstance(t)) {
				throw new ProvisionException("Service " + clazz + " not be implemented by " + t.getClass());
			}
			
			return t;
		} catch (Throwable t) {
			_logger.debug("Provision error " + clazz, t);
			_logger.debug("Provision stack: " + providerStack);
			throw new ProvisionException(clazz, t);
		} finally {
			providerStack.remove(providerStack.size() - 1);
		}
	}
	
	public <T> T require(Class<T> clazz) {
		T service = get(clazz);
		
		// Turns the null result for an unbound interface into a ProvisionException saying the
		// class was not found.
		if (service == null)
			throw new ProvisionException(clazz);
		
		return service;
	}
	
	/**
	 * Instance methods, yet they change the shared static module that every root lookup uses,
	 * whichever injector they are called on.
	 */
	public <T> void bindStatic(Class<T> clazz, Provider<T> factory, Scope scope) {
		staticBindings.bind(clazz, factory, scope);
	}
	
	public <T> void bindStatic(Class<T> clazz, Class<? extends T> impl, Scope scope) {
		staticBindings.bind(clazz, impl, scope);
	}
	
	public static <T, I extends T> void bindStaticInstance(Class<T> clazz, I impl) {
		staticBindings.bindInstance(clazz, impl);
	}
	
	public static <T> T getStatic(Class<T> clazz) {
		return _staticInjector.get(clazz);
	}
	
	public static <T> T requireStatic(Class<T> clazz) {
		return _staticInjector.require(clazz);
	}
	
	public Map<Class<?>, Provider<?>> getBindings() {
		Map<Class<?>, Provider<?>> bindings = new HashMap<Class<?>, Provider<?>>();
		bindings.putAll(_bindings);
		
		// Parent entries are added after this injector's own, so a parent's binding replaces one
		// here under the same key.
		if (_parent != null)
			bindings.putAll(_parent.getBindings());
		
		return bindings;
	}
}
