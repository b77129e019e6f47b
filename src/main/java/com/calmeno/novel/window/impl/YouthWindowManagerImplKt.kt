/*
 * Returns the activity's float window container. The first access adds one to the content view and
 * later accesses find it by id, so each content view holds a single container. The getter asserts
 * the main thread and returns null when there is no content view.
 */
@file:JvmName("YouthWindowManagerImplKt")

package com.calmeno.novel.window.impl

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.annotation.UiThread
import com.torbebex.basic.BasicResource
import com.talrovan.reader.R

@get:UiThread
val Activity.container: FloatWindowContainer?
    get() {
        assert(Thread.currentThread() == Looper.getMainLooper().thread)
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return null
        val container = content.findViewById<FloatWindowContainer?>(R.id.dqps) ?: FloatWindowContainer(
            this).apply {
            setPadding(0, BasicResource.toPxValue(50), 0, BasicResource.toPxValue(50))
            id = R.id.dqps
            content.addView(this)
        }
        return container
    }
