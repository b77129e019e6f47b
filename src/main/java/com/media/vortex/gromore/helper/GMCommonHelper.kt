/*
 * Holds at most one showing GroMore ad per media type: a newer save replaces the older one, and
 * removal scans all entries, dropping any whose adId matches.
 */
package com.media.vortex.gromore.helper

import cn.almenex.vortex.basic.info.MediaAdBase
import com.media.vortex.basic.media.improve.MediaImproveProxy
import java.util.concurrent.ConcurrentHashMap

/**
 * GroMore广告的公共数据：按广告类型记录正在展示的GroMore广告，
 * 供自定义适配器把解析结果交给它
 */
object GMCommonHelper {

    private val showingMedia = ConcurrentHashMap<String, MediaImproveProxy>()

    fun removeMediaParams(mediaId: String) {
        // Entries that are not MediaAdBase never match, so they are not removed here.
        showingMedia.values.removeIf { (it as? MediaAdBase)?.adId == mediaId }
    }

    /** 记录正在展示的GroMore广告，mediaType 为 Interstitial、RewardVideo、ListFlow 或 DrawFeed */
    fun saveMediaGM(mediaType: String, media: MediaImproveProxy) {
        showingMedia[mediaType] = media
    }

    fun findMediaGM(mediaType: String): MediaImproveProxy? = showingMedia[mediaType]
}
