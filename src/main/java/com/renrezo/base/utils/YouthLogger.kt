/*
 * Sends log lines to Android's Log, but only while Config.develop is true; otherwise every call
 * does nothing. Each method builds its tag as "prefix-tag", with the prefix defaulting to
 * defaultTag. The Throwable variants pass "\r\n" as the message so the stack trace starts on a new
 * line. JvmOverloads and JvmStatic let Java call these as static methods without the prefix
 * argument.
 */
package com.renrezo.base.utils

import android.util.Log

import com.mitabex.basic.net.Config

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object YouthLogger {

    /**
     * Default prefix: info("Net", "ok") logs under the tag "YouthLogger-Net".
     */
    private var defaultTag = "YouthLogger"

    /**
     * JvmOverloads also generates a two-argument overload that uses defaultTag as the prefix.
     */
    @JvmOverloads
    @JvmStatic
    fun warnThrowable(tag: String, throwable: Throwable, prefix: String = defaultTag) {
        // Config.develop is read on each call, so changing it at runtime takes effect on the next
        // log call.
        if (Config.develop) {
            Log.w("$prefix-$tag", "\r\n", throwable)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun verboseThrowable(tag: String, throwable: Throwable, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.v("$prefix-$tag", "\r\n", throwable)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun info(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.i("$prefix-$tag", msg)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun infoThrowable(tag: String, throwable: Throwable, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.i("$prefix-$tag", "\r\n", throwable)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun debug(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.d("$prefix-$tag", msg)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun debugThrowable(tag: String, throwable: Throwable, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.d("$prefix-$tag", "\r\n", throwable)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun error(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.e("$prefix-$tag", msg)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun errorThrowable(tag: String, throwable: Throwable, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.e("$prefix-$tag", "\r\n", throwable)
        }
    }

    /**
     * Makes the same Log.e call as error, with the same tag format.
     */
    @JvmOverloads
    @JvmStatic
    fun errorLegacy(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.e("$prefix-$tag", msg)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun warn(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.w("$prefix-$tag", msg)
        }
    }

    @JvmOverloads
    @JvmStatic
    fun verbose(tag: String, msg: String, prefix: String = defaultTag) {
        if (Config.develop) {
            Log.v("$prefix-$tag", msg)
        }
    }

}
