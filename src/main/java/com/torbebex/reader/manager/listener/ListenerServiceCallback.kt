/*
 * Receives ListenerService's state integer on each change and a notice before the service finishes
 * destroying.
 */
package com.torbebex.reader.manager.listener

interface ListenerServiceCallback {

    fun onStateChanged(state: Int)

    fun onServiceDestroyed()
}
