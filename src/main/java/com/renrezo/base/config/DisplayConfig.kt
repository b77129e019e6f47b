/*
 * Fixes text size regardless of the system font setting. Because isFontScaleEnabled returns false,
 * wrapContext copies the configuration with fontScale 1, so 1.3 becomes 1. A context already at 1
 * is returned unchanged.
 */
package com.renrezo.base.config

import android.content.Context
import android.content.res.Configuration

object DisplayConfig {

    /**
     * 是否跟随系统字体缩放。关闭时应用的字体缩放固定为 1。
     */
    fun isFontScaleEnabled(): Boolean = false

    /**
     * 关闭字体缩放时返回字体缩放为 1 的 Context，否则原样返回。
     */
    fun wrapContext(context: Context): Context {
        val configuration = context.resources.configuration
        if (isFontScaleEnabled() || configuration.fontScale == 1f) return context
        return context.createConfigurationContext(Configuration(configuration).apply { fontScale = 1f })
    }
}
