package com.ss.android.ugc.aweme.framework.services;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the implementations registered through ServiceManager.register. Such an implementation is
 * the fallback of its service, and comes first once the service's downgrade (named by its class
 * name) is applied.
 */
public final class DowngradeImplManager {
    /**
     * Service class name to the name of the downgrade that switches it.
     */
    final Map<String, String> downgradeMap = new ConcurrentHashMap<>();
    private final Map<Class<?>, ServiceProvider<?>> impls = new ConcurrentHashMap<>();
    private final Set<String> applied = Collections.synchronizedSet(new HashSet<>());

    private DowngradeImplManager() {
    }

    public static DowngradeImplManager getInstance() {
        return Holder.INSTANCE;
    }

    public <T> void register(Class<T> cls, ServiceProvider<T> serviceProvider) {
        impls.put(cls, serviceProvider);
        downgradeMap.put(cls.getName(), cls.getName());
    }

    public void applyDowngrade(String name) {
        applied.add(name);
    }

    /**
     * True when the service has an implementation here and its downgrade is applied.
     */
    public boolean hasImpl(Class<?> cls) {
        String name = downgradeMap.get(cls.getName());
        return name != null && applied.contains(name);
    }

    public <T> T getImpl(Class<T> cls) {
        ServiceProvider<?> provider = impls.get(cls);
        return provider == null ? null : cls.cast(provider.get());
    }

    private static final class Holder {
        private static final DowngradeImplManager INSTANCE = new DowngradeImplManager();
    }
}
