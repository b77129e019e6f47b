/*
 * Extension helpers that walk a Context through its ContextWrapper base contexts to reach the
 * underlying Activity or FragmentActivity. isContextDone gives null when no Activity is found, and
 * its two wrappers pick opposite defaults: isContextFinishing treats an unknown context as not
 * finishing, while isContextDestroyed treats it as destroyed.
 */
package com.mitabex.basic.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

inline fun Context.findFragmentActivityOrNull(): FragmentActivity? =
    findFragmentActivity() as? FragmentActivity

inline fun Context?.isContextFinishing() =
    isContextDone() ?: false

fun Context?.isContextDone(): Boolean? =
    when {
        this is Activity -> isFinishingOrDestroyed

        // Recurses until it reaches an Activity or a context that is not a wrapper.
        this is ContextWrapper -> baseContext.isContextDone()

        else -> null
    }

inline fun Context?.isContextDestroyed() = isContextDone() ?: true

val Activity?.isFinishingOrDestroyed get() = (this?.isFinishing ?: false) || (this?.isDestroyed ?: false)

inline val Activity?.lifecycle: Lifecycle? get() = (this as? LifecycleOwner)?.lifecycle

fun Context.findFragmentActivity(): FragmentActivity? {
    (this as? FragmentActivity)?.let {
        return it
    }
    return (this as? ContextWrapper)?.run {
        baseContext.findFragmentActivity()
    }
}
