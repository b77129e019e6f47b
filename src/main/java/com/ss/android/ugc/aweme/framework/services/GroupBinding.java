package com.ss.android.ugc.aweme.framework.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Made by ServiceManager.bindGroup: files the provider under its name in the service's group,
 * replacing one of the same name.
 */
public final class GroupBinding {
    GroupBinding(Map<Class<?>, Map<String, ServiceProvider<?>>> namedProviders, Class<?> cls, String name, ServiceProvider<?> serviceProvider) {
        namedProviders.computeIfAbsent(cls, key -> new ConcurrentHashMap<>()).put(name, serviceProvider);
    }
}
