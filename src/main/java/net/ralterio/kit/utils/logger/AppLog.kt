/*
 * Forwards tag and message to android.util.Log at debug or error level.
 */
package net.ralterio.kit.utils.logger

import android.util.Log

object AppLog {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
