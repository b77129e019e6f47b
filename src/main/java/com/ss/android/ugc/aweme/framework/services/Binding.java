package com.ss.android.ugc.aweme.framework.services;

import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Made by ServiceManager.bind: adds the provider to the service's providers, after those bound
 * before it.
 */
public final class Binding {
    Binding(ServiceManager manager, Class<?> cls, ServiceProvider<?> serviceProvider) {
        manager.serviceProviders.computeIfAbsent(cls, key -> Collections.synchronizedSet(new LinkedHashSet<>()))
                .add(serviceProvider);
    }
}
