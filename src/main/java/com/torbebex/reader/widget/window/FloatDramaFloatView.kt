package com.torbebex.reader.widget.window

import android.content.Context

/**
 * Drama task window; shows whether the drama video is playing.
 */
class FloatDramaFloatView(context: Context) : FloatWindowView(context) {

    var isVideoPlaying = false

    fun play() {
        setRunning(true)
        text = "短剧播放中"
    }

    fun pause() {
        setRunning(false)
        text = "短剧已暂停"
    }

    fun stop() {
        setRunning(false)
        text = ""
    }

    fun release() {
        isVideoPlaying = false
        stop()
    }
}
