/*
 * Adapts the Vortex image loader interface to the app's loadCircle and loadRoundCorner extensions,
 * passing the ImageView first and the URL second, with the corner size unchanged.
 */
package com.talrovan.reader.app

import android.widget.ImageView
import com.torbebex.reader.extensions.loadCircle
import com.torbebex.reader.extensions.loadRoundCorner
import com.media.vortex.basic.bridge.loader.IVortexImageLoader

/**
 * Vortex 广告 SDK 的图片加载实现，委托给应用内的图片扩展方法。
 * 由 [LauncherHelper.initialYouthMobMedia] 使用。
 */
class LauncherHelperVortexImageLoader : IVortexImageLoader {
    override fun loadCircleImage(url: String, imageView: ImageView) {
        loadCircle(imageView, url)
    }

    override fun loadRoundImage(url: String, imageView: ImageView, roundCornerSize: Int) {
        loadRoundCorner(imageView, url, roundCornerSize)
    }
}
