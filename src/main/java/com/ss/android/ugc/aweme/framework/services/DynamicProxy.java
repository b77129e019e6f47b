package com.ss.android.ugc.aweme.framework.services;

import java.lang.reflect.Proxy;

/**
 * Stands in for a service nothing implements: every call does nothing and returns the type's
 * default value (null, 0 or false).
 */
public class DynamicProxy {

    /**
     * Null when cls is not an interface, which a proxy cannot implement.
     */
    public static <T> T createProxy(Class<T> cls) {
        if (!cls.isInterface()) {
            return null;
        }
        Object proxy = Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, (self, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return "DynamicProxy(" + cls.getName() + ")";
                default:
                    return defaultValue(method.getReturnType());
            }
        });
        return cls.cast(proxy);
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }
}
