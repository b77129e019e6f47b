/*
 * Default ad sizes from the system display metrics, re-read on each call; view sizes divide pixels
 * by density, so 1080 px at density 3.0 gives 360 dp.
 */
package com.media.vortex.basic.helper.resource

import android.content.res.Resources

/**
 * 广告默认尺寸：图片为屏幕像素，视图为屏幕 dp
 */
object MediaResource {

    private val metrics get() = Resources.getSystem().displayMetrics

    fun imageWidth(): Float = metrics.widthPixels.toFloat()

    fun imageHeight(): Float = metrics.heightPixels.toFloat()

    fun viewWidth(): Float = metrics.widthPixels / metrics.density

    fun viewHeight(): Float = metrics.heightPixels / metrics.density
}
