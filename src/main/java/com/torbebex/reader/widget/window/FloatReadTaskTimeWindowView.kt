package com.torbebex.reader.widget.window

import android.content.Context

/**
 * Reading-time task window; faded while reading time is not counted.
 */
class FloatReadTaskTimeWindowView(context: Context) : FloatWindowView(context) {

    fun start() = setRunning(true)

    fun stop() = setRunning(false)
}
