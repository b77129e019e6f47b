// Stand-in for com.orhanobut.logger.Logger: prints through android.util.Log.
package com.orhanobut.logger

import android.util.Log

object Logger {
    private const val DEFAULT_TAG = "Logger"

    @JvmStatic
    fun t(tag: String?): Printer = Printer(if (tag.isNullOrEmpty()) DEFAULT_TAG else tag)

    /** Debug message; extra args are appended. */
    @JvmStatic
    fun d(message: String, vararg args: Any?) = Printer(DEFAULT_TAG).log(Log.DEBUG, null, message, *args)

    @JvmStatic
    fun d(message: String) = Printer(DEFAULT_TAG).log(Log.DEBUG, null, message)

    @JvmStatic
    fun i(message: String) = Printer(DEFAULT_TAG).log(Log.INFO, null, message)

    /** Error message; extra args are appended (a Throwable with its stack trace). */
    @JvmStatic
    fun e(message: String, vararg args: Any?) = Printer(DEFAULT_TAG).log(Log.ERROR, null, message, *args)
}
