package com.media.vortex.basic

import android.app.Application
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback

/**
 * 广告平台，注册到 PlatformRegistry.platforms，Key 为平台标识（例如 GM）
 */
interface IPlatform {

    /**
     * 初始化平台SDK，完成后回调是否成功
     */
    fun initialize(application: Application, callback: (Boolean) -> Unit)

    /**
     * 按代码位类型（例如 Splash）请求广告，结果通过 requestCallback.callback 回传
     */
    fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>)
}
