/*
 * Singleton service locator that finds an implementation of a requested interface class.
 * resolveService tries several sources in turn: the downgrade manager, providers in
 * serviceProviders, StaticServiceImplManager, config entries gated by registeredNames, and finally
 * a dynamic proxy. Each class answered by a provider, static instance or config entry is recorded
 * in resolvedClasses. checkAndDowngrade then uses that record to refuse a downgrade for a class
 * already handed out, unless forced. Named lookups use the separate namedProviders map, which
 * GroupBinding receives directly.
 */
package com.ss.android.ugc.aweme.framework.services;

import android.text.TextUtils;

import com.ss.android.ugc.aweme.framework.services.plugin.PluginInstaller;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager {
    /**
     * Providers keyed by interface class; resolveService uses only the first in iteration order,
     * while collectServices calls every one.
     */
    final ConcurrentHashMap<Class<?>, Set<ServiceProvider<?>>> serviceProviders = new ConcurrentHashMap();
    final Map<Class<?>, Map<String, ServiceProvider<?>>> namedProviders = Collections.synchronizedMap(new HashMap());
    /**
     * Class names allowed to be looked up through ConfigLoader; a class absent here never reaches
     * the config source.
     */
    final Set<String> registeredNames = Collections.synchronizedSet(new HashSet());
    /**
     * Passed as allowProxy by getService and getServiceStrict, so setting it false makes those
     * calls return null instead of a proxy when nothing else matches.
     */
    public volatile boolean enabled = true;
    /**
     * Classes answered by a provider, static instance or config entry; downgrade and proxy results
     * are not recorded here.
     */
    final Set<Class<?>> resolvedClasses = Collections.synchronizedSet(new HashSet());

    private ServiceManager() {
    }

    private void markResolved(Class cls) {
        this.resolvedClasses.add(cls);
    }

    /**
     * Returns the first config-declared implementation, or null when the class name is
     * unregistered or the iterator is empty.
     */
    private <T> T loadFromConfig(Class<T> cls) {
        Object obj = null;
        if (!this.registeredNames.contains(cls.getName())) {
            return null;
        }
        Iterator iterator = ConfigLoader.loadServices(cls);
        if (iterator.hasNext()) {
            obj = iterator.next();
        }
        return (T) obj;
    }

    public static ServiceManager getInstance() {
        return Holder.INSTANCE;
    }

    public <T> void register(Class<T> cls, ServiceProvider<T> serviceProvider) {
        registerProvider(cls, serviceProvider, true);
    }

    public <T> void registerProvider(Class<T> cls, ServiceProvider<T> serviceProvider, boolean singleton) {
        ServiceProvider provider;
        if (singleton) {
            provider = new SingletonProvider(serviceProvider);
        } else {
            provider = serviceProvider;
        }
        // Both paths go to the downgrade manager, not to serviceProviders; with singleton true,
        // the provider is wrapped so its first non-null result is reused.
        DowngradeImplManager.getInstance().register(cls, provider);
    }

    /**
     * Without force, returns false and changes nothing when any resolved class's downgrade entry
     * equals str. For example, if Foo was resolved and the map sends Foo's name to "x",
     * downgrade("x") is refused.
     */
    public boolean checkAndDowngrade(String str, boolean force) {
        if (!force) {
            Map<String, String> downgradeMap = DowngradeImplManager.getInstance().downgradeMap;
            // The array is a snapshot, so classes resolved on other threads during the loop do not
            // disturb iteration.
            for (Class<?> cls : this.resolvedClasses.toArray(new Class<?>[0])) {
                if (TextUtils.equals(downgradeMap.get(cls.getName()), str)) {
                    return false;
                }
            }
        }
        DowngradeImplManager.getInstance().applyDowngrade(str);
        return true;
    }

    public boolean isPluginLoaded(String str) {
        return PluginInstaller.INSTANCE.isLoaded(str);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public <T> T getServiceWithProxy(Class<T> cls, boolean skipProviders, boolean allowProxy) {
        return resolveService(cls, skipProviders, allowProxy, false);
    }

    /*
     * Lookup order: downgrade implementation, registered providers, static implementations,
     * config-declared implementations, downgrade implementation again, then a dynamic proxy.
     * With noFallback set, only registered providers and static implementations are consulted.
     */
    public <T> T resolveService(Class<T> cls, boolean skipProviders, boolean allowProxy, boolean noFallback) {
        Object obj;
        boolean downgradeChecked;
        // noFallback skips the downgrade manager here; downgradeChecked records that getImpl
        // already returned null so it is not called a second time below.
        if (!noFallback && DowngradeImplManager.getInstance().hasImpl(cls)) {
            obj = DowngradeImplManager.getInstance().getImpl(cls);
            if (obj != null) {
                return (T) obj;
            }
            downgradeChecked = true;
        } else {
            obj = null;
            downgradeChecked = false;
        }
        Set<ServiceProvider<?>> set = this.serviceProviders.get(cls);
        if (set != null && !set.isEmpty() && !skipProviders) {
            // toArray takes a snapshot of a set that other threads may change; only the first
            // provider's result is used.
            Object[] providers = set.toArray();
            if (providers.length > 0) {
                obj = ((ServiceProvider) providers[0]).get();
            }
        }
        // A non-null obj here can only come from a provider, because a non-null downgrade result
        // has already returned.
        if (obj != null) {
            markResolved(cls);
            return (T) obj;
        }
        Object staticImpl = StaticServiceImplManager.getInstance().getInstanceOf(cls);
        if (staticImpl != null) {
            markResolved(cls);
            return (T) staticImpl;
        }
        if (noFallback) {
            return null;
        }
        Object impl = loadFromConfig(cls);
        if (impl != null) {
            markResolved(cls);
            return (T) impl;
        }
        // impl is null at this point; the downgrade manager is asked only if the first branch did
        // not already ask it.
        if (!downgradeChecked) {
            impl = DowngradeImplManager.getInstance().getImpl(cls);
        }
        // Without allowProxy, a class with no implementation anywhere yields null.
        if (impl == null && allowProxy) {
            new DynamicProxy();
            impl = DynamicProxy.createProxy(cls);
        }
        return (T) impl;
    }

    public <T> T getService(Class<T> cls, boolean skipProviders) {
        return getServiceWithProxy(cls, skipProviders, this.enabled);
    }

    public <T> T getService(Class<T> cls) {
        return getService(cls, false);
    }

    public <T> T getServiceStrict(Class<T> cls) {
        return resolveService(cls, false, this.enabled, true);
    }

    /**
     * Returns null when either the class or the name has no binding; each call invokes the
     * provider's get again.
     */
    public <T> T getNamedService(Class<T> cls, String str) {
        Map map = this.namedProviders.get(cls);
        if (map == null || !map.containsKey(str)) {
            return null;
        }
        return (T) ((ServiceProvider) map.get(str)).get();
    }

    public <T> Set<T> getServices(Class<T> cls) {
        return collectServices(cls, false);
    }

    public <T> Binding bind(Class<T> cls, ServiceProvider<T> serviceProvider) {
        return new Binding(this, cls, serviceProvider);
    }

    public <T> GroupBinding bindGroup(Class<T> cls, String str, ServiceProvider<T> serviceProvider) {
        return new GroupBinding(this.namedProviders, cls, str, serviceProvider);
    }

    /**
     * Gives an empty set rather than null for an unregistered name; the set keeps config order and
     * drops duplicates.
     */
    public <T> Set<T> loadServicesFromConfig(Class<T> cls) {
        Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
        if (!this.registeredNames.contains(cls.getName())) {
            return synchronizedSet;
        }
        Iterator iterator = ConfigLoader.loadServices(cls);
        while (iterator.hasNext()) {
            synchronizedSet.add(iterator.next());
        }
        return synchronizedSet;
    }

    public void registerNames(Set<String> set) {
        this.registeredNames.addAll(set);
    }

    public void registerName(String str) {
        this.registeredNames.add(str);
    }

    public ConcurrentHashMap getProviderMap() {
        return this.serviceProviders;
    }

    public Map<Class<?>, Map<String, ServiceProvider<?>>> getNamedProviders() {
        return this.namedProviders;
    }

    public boolean downgrade(String str) {
        return checkAndDowngrade(str, false);
    }

    /**
     * Provider results come first, and static instances are added only with includeStatic. If
     * there are no providers, the static set is returned as is when it is non-empty. Config
     * entries are consulted only when both sources are empty.
     */
    public <T> Set<T> collectServices(Class<T> cls, boolean includeStatic) {
        Set set = this.serviceProviders.get(cls);
        if (set != null && !set.isEmpty()) {
            Set synchronizedSet = Collections.synchronizedSet(new LinkedHashSet());
            for (Object obj : set.toArray()) {
                synchronizedSet.add(((ServiceProvider) obj).get());
            }
            if (includeStatic) {
                Set instances = StaticServiceImplManager.getInstance().getInstances(cls);
                if (instances != null && !instances.isEmpty()) {
                    synchronizedSet.addAll(instances);
                }
            }
            return synchronizedSet;
        }
        Set instances = StaticServiceImplManager.getInstance().getInstances(cls);
        if (instances != null && !instances.isEmpty()) {
            return instances;
        }
        return loadServicesFromConfig(cls);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call.
     */
    private static final class Holder {
        private static final ServiceManager INSTANCE = new ServiceManager();
    }
}
