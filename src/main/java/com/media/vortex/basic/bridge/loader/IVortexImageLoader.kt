/*
 * Image loading supplied by the app: circular, or rounded with an integer corner size.
 */
package com.media.vortex.basic.bridge.loader

import android.widget.ImageView

/**
 * 应用提供给SDK的图片加载
 */
interface IVortexImageLoader {
    fun loadCircleImage(url: String, imageView: ImageView)
    fun loadRoundImage(url: String, imageView: ImageView, roundCornerSize: Int)
}
