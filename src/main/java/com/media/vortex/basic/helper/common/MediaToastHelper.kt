/*
 * Shows a short toast on the main thread using the registered application; before an application
 * is registered the call silently does nothing.
 */
package com.media.vortex.basic.helper.common

import android.widget.Toast
import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.media.vortex.basic.helper.runMainThread

/**
 * 聚合广告提示
 */
object MediaToastHelper {

    fun show(message: String) {
        val context = PlatformRegistry.application ?: return
        runMainThread { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }
}
