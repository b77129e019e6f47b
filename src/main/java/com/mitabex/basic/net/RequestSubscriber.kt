/*
 * A callback pair for a request: onNext gets the result, onError the failure.
 */
package com.mitabex.basic.net

interface RequestSubscriber<T> {
    fun onNext(result: T)

    fun onError(throwable: Throwable)
}
