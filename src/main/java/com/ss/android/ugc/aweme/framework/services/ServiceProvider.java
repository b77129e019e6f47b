package com.ss.android.ugc.aweme.framework.services;

/**
 * Supplies an implementation of a service on request.
 */
public interface ServiceProvider<T> {
    T get();
}
