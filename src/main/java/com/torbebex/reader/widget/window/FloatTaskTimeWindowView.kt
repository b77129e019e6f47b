package com.torbebex.reader.widget.window

import android.content.Context

/**
 * Listening-time task window; faded while listening time is not counted.
 */
class FloatTaskTimeWindowView(context: Context) : FloatWindowView(context) {

    var fromType: String = ""

    fun pause() = setRunning(false)

    fun resume() = setRunning(true)
}
