/*
 * Thin wrapper over android.util.Log that prefixes every tag with Vortex_, so a tag of GMFlowMedia
 * is logged as Vortex_GMFlowMedia.
 */
package com.media.vortex.basic.private_

import android.util.Log

/**
 * 聚合广告SDK内部日志
 */
object MediaPrivateLogger {

    private const val PREFIX = "Vortex_"

    fun debug(tag: String, message: String) {
        Log.d(PREFIX + tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(PREFIX + tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(PREFIX + tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(PREFIX + tag, message)
    }
}
