/*
 * Five callbacks, one per video playback state, none of them carrying data.
 */
package com.media.vortex.basic.bridge.listener

/**
 * 广告视频播放监听
 */
interface VortexMediaVideoPlayListener {
    fun videoPlayStart()
    fun videoPlayStop()
    fun videoPlayCompleted()
    fun videoPlayError()
    fun videoPlayLoading()
}
