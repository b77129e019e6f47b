/*
 * Caches the wrapped provider's first non-null result. get is synchronized, so concurrent callers
 * share one value; a null result is retried on the next call.
 */
package com.ss.android.ugc.aweme.framework.services;

public class SingletonProvider<T> implements ServiceProvider<T> {
    volatile T cachedValue;
    ServiceProvider<T> delegate;

    public SingletonProvider(ServiceProvider serviceProvider) {
        this.delegate = serviceProvider;
    }

    @Override
    public synchronized T get() {
        if (this.cachedValue == null) {
            this.cachedValue = this.delegate.get();
        }
        return this.cachedValue;
    }
}
