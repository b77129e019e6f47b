// Stand-in for com.orhanobut.logger.Printer: a tagged logger that prints through android.util.Log.
package com.orhanobut.logger

import android.util.Log

class Printer internal constructor(private val tag: String) {
    fun d(message: String) = log(Log.DEBUG, null, message)
    fun i(message: String) = log(Log.INFO, null, message)
    fun e(throwable: Throwable?, message: String) = log(Log.ERROR, throwable, message)

    internal fun log(priority: Int, throwable: Throwable?, message: String, vararg args: Any?) {
        val text = StringBuilder(message)
        // Appends args after spaces, where Logger fills them in with String.format.
        for (arg in args) text.append(' ').append(if (arg is Throwable) Log.getStackTraceString(arg) else arg)
        if (throwable != null) text.append('\n').append(Log.getStackTraceString(throwable))
        Log.println(priority, tag, text.toString())
    }
}
