package com.media.vortex.gromore.helper

import java.util.concurrent.ConcurrentHashMap

/**
 * GroMore广告的公共数据：按广告ID保存聚合平台返回的填充信息
 */
object GMCommonHelper {

    private val mediaParams = ConcurrentHashMap<String, Map<String, Any>>()

    fun saveMediaParams(mediaId: String, params: Map<String, Any>) {
        mediaParams[mediaId] = params
    }

    fun removeMediaParams(mediaId: String) {
        mediaParams.remove(mediaId)
    }
}
