// Stand-in for com.orhanobut.logger.Logger (obfuscated member names as the app calls them): prints through android.util.Log.
package com.orhanobut.logger

import android.util.Log

object Logger {
    private const val DEFAULT_TAG = "Logger"

    @JvmStatic
    fun t(tag: String?): Printer = Printer(if (tag.isNullOrEmpty()) DEFAULT_TAG else tag)

    @JvmStatic
    fun wn9ki(tag: String?): Printer = t(tag)

    /** Debug message; extra args are appended. */
    @JvmStatic
    fun nv7ac(message: String, vararg args: Any?) = Printer(DEFAULT_TAG).log(Log.DEBUG, null, message, *args)

    @JvmStatic
    fun e9(message: String) = Printer(DEFAULT_TAG).log(Log.DEBUG, null, message)

    @JvmStatic
    fun nii7(message: String) = Printer(DEFAULT_TAG).log(Log.INFO, null, message)

    /** Error message; extra args are appended (a Throwable with its stack trace). */
    @JvmStatic
    fun g98(message: String, vararg args: Any?) = Printer(DEFAULT_TAG).log(Log.ERROR, null, message, *args)
}
