/*
 * Reports playback progress as a current value against a maximum, both Ints.
 */
package com.torbebex.reader.manager.listener

interface ListenerProgressCallback {

    fun onProgress(progress: Int, max: Int)
}
