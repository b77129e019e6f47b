package com.ss.android.ugc.aweme.framework.services;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Reads the implementations a service's config declares, through META-INF/services.
 */
final class ConfigLoader {
    private ConfigLoader() {
    }

    static <T> Iterator<T> loadServices(Class<T> cls) {
        return ServiceLoader.load(cls, cls.getClassLoader()).iterator();
    }
}
