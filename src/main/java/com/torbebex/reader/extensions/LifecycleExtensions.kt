package com.torbebex.reader.extensions

import androidx.lifecycle.Lifecycle
import com.mitabex.basic.ext.doOnDestroy
import io.reactivex.Observable

/**
 * Subscribes while lifecycle is alive and disposes on its ON_DESTROY; an already destroyed
 * lifecycle subscribes nothing.
 */
fun <T : Any> Observable<T>.observeWithLifecycle(lifecycle: Lifecycle, onNext: (T) -> Unit) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
    val disposable = subscribe { onNext(it) }
    lifecycle.doOnDestroy { disposable.dispose() }
}
