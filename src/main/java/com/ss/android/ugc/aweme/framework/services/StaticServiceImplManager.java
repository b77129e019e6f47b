/*
 * Looks up preregistered single instances and instance sets by fully qualified class name. Each
 * miss is recorded in unresolvedNames or unresolvedSetNames. A recorded miss does not block later
 * hits, because the map is always checked first and the recorded name only decides whether to
 * record it again.
 */
package com.ss.android.ugc.aweme.framework.services;

import com.ss.android.ugc.dex.maindexslimming.annotation.MainDexIgnore;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StaticServiceImplManager {
    private Map<String, Object> instancesByName = new ConcurrentHashMap();
    final Set<String> unresolvedNames = Collections.synchronizedSet(new HashSet());
    private Map<String, Set<Object>> instanceSetsByName = new ConcurrentHashMap();
    final Set<String> unresolvedSetNames = Collections.synchronizedSet(new HashSet());

    private static class SingleInstanceHolder {
        private static final StaticServiceImplManager INSTANCE = new StaticServiceImplManager();
    }

    public static StaticServiceImplManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    private void putInstance(String str, Object obj) {
        this.instancesByName.put(str, obj);
    }

    @MainDexIgnore
    private <T> T markUnresolved(Class<T> cls) {
        this.unresolvedNames.add(cls.getName());
        return null;
    }

    public <T> T getInstanceOf(Class<T> cls) {
        String name = cls.getName();
        Object obj = this.instancesByName.get(name);
        // Yields null for every miss. For example, the first lookup of an unstored Foo adds Foo's
        // name and returns null, and a second lookup returns null without adding it again.
        return (obj != null || this.unresolvedNames.contains(name)) ? (T) obj : markUnresolved(cls);
    }

    private void putInstanceSet(String str, Set<Object> set) {
        this.instanceSetsByName.put(str, set);
    }

    @MainDexIgnore
    private <T> Set<T> markSetUnresolved(Class<T> cls) {
        this.unresolvedSetNames.add(cls.getName());
        return null;
    }

    public <T> Set<T> getInstances(Class<T> cls) {
        String name = cls.getName();
        Set<T> set = (Set) this.instanceSetsByName.get(name);
        // Same rule as getInstanceOf, applied to instance sets and their own miss record.
        return (set != null || this.unresolvedSetNames.contains(name)) ? set : markSetUnresolved(cls);
    }
}
