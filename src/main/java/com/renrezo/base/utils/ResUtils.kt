/*
 * Provides a shared ResourcesWrap over the application's resources and adds window-manager and
 * screen-size extensions. ResUtils reads BasicApplication.application when it is first accessed,
 * so the application must be set by then. displayWidth and displayHeight query the window
 * manager's deprecated default-display size on every read.
 */
package com.renrezo.base.utils

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import com.torbebex.basic.BasicApplication

/**
 * 这不是一个纯粹的资源工具类
 * 窗口等工具也放在这里
 */
object ResUtils : ResourcesWrap(BasicApplication.application.resources) {

    private val windowManager get() = BasicApplication.application.windowManager

    val displayWidth get() = windowManager.screenWidth

    val displayHeight get() = windowManager.screenHeight
}

fun WindowManager.getDisplaySize(): Point {
    @Suppress("DEPRECATION")
    return Point(defaultDisplay.width, defaultDisplay.height)
}

/**
 * 获取WindowManager
 */
val Context.windowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val View?.windowManager
    get() = this?.context?.windowManager

/**
 * Converts pixels to dp with the application's display density, through ResUtils.toDpRounded.
 */
fun Number.toDp() = ResUtils.toDpRounded(this)

val WindowManager.screenWidth
    get() = getDisplaySize().x

val WindowManager.screenHeight
    get() = getDisplaySize().y
