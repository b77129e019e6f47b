package com.mitabex.basic.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Runs action once, on the next ON_DESTROY. A Runnable, so Java can pass a method reference.
 */
fun Lifecycle.doOnDestroy(action: Runnable) = doOnEvent(Lifecycle.Event.ON_DESTROY, action)

fun Lifecycle.doOnStop(action: Runnable) = doOnEvent(Lifecycle.Event.ON_STOP, action)

private fun Lifecycle.doOnEvent(target: Lifecycle.Event, action: Runnable) {
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == target) {
                removeObserver(this)
                action.run()
            }
        }
    })
}
