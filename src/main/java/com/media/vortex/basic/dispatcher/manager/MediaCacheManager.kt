/*
 * Keeps fetched ads in memory keyed by ad id, with two secondary indexes that map a slot key and a
 * position key to sets of ad ids. cacheMedia inserts an ad and trims either index back to its cap
 * by evicting the lowest-priced entry. checkSlotMediaCache takes the best unexpired ad out of a
 * slot, and checkPositionMediaCachePrice reads the best non-bidding price without taking anything
 * out. removeMediaCache is the one place that deletes from mediaCache, and it also drops the id
 * from both indexes so they stay in step with the cache.
 */
package com.media.vortex.basic.dispatcher.manager

import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.cache.MediaCacheEntry
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.private_.MediaPrivateLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 内部维护缓存管理模块
 * 用于管理广告的本地缓存插入以及清理等操作
 */
object MediaCacheManager {

    private val classTarget = MediaCacheManager::class.java.simpleName

    /**
     * 单坑位最多缓存广告数量
     */
    private const val MAX_MEDIA_PER_SLOT = 12

    /**
     * 单广告位最多缓存数量
     */
    private const val MAX_MEDIA_PER_POSITION = 60

    /**
     * 内存缓存信息,Key 为广告ID
     */
    private val mediaCache: ConcurrentHashMap<String, MediaCacheEntry> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 代码位维度缓存索引，Key 为代码位的唯一标识
     */
    private val slotIndexes: ConcurrentHashMap<String, CopyOnWriteArraySet<String>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 广告位维度缓存索引，Key 为广告位的唯一标识
     */
    private val positionIndexes: ConcurrentHashMap<String, CopyOnWriteArraySet<String>> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 检索广告位内非竞价类型缓存的最高价格，没有时返回 0
     */
    fun checkPositionMediaCachePrice(positionKey: String): Int {
        // Returns 0 when the position has no index. Only entries that are unexpired and not of the
        // "Bidding" tactics type are counted.
        val indexes = positionIndexes[positionKey] ?: return 0
        val highestPrice = indexes.asSequence()
            .mapNotNull { mediaId -> mediaCache[mediaId] }
            .filter { !it.isExpired() }
            .filter { it.mediaCore.biddingInfo.tacticsType != "Bidding" }
            .maxOfOrNull { it.price }
        // Expired entries are pruned only after the price has been computed, so this read also
        // serves as a cleanup pass.
        cleanExpiredMediaCaches()
        return highestPrice ?: 0
    }

    /**
     * 检索广告位内最高单个坑位内最高竞价
     */
    fun checkSlotMediaCache(slotConfig: MediaSlotConfig?): MediaAdBase? {
        if (slotConfig == null) {
            return null
        }
        // The chosen ad is removed from the cache as it is returned, while expired entries are
        // skipped here but left in place. The result is null when the slot has no index or no
        // unexpired entry.
        return slotIndexes[slotConfig.key]?.asSequence()
            ?.mapNotNull { mediaId -> mediaCache[mediaId] }
            ?.filter { !it.isExpired() }
            ?.maxByOrNull { it.price }
            ?.apply {
                removeMediaCache(this.mediaId)
            }?.mediaCore
    }

    /**
     * 缓存广告
     */
    fun cacheMedia(mediaCore: MediaAdBase) {
        if (mediaCore.slotConfig == null) {
            MediaPrivateLogger.error(classTarget, "代码位配置异常，无法插入本地缓存: SlotKey=${mediaCore.slotConfig?.key}")
            return
        }
        insertMediaCacheInternal(mediaCore)
    }

    /**
     * 缓存移除操作
     */
    fun cleanExpiredMediaCaches() {
        // Ids are collected into a list before any removal, so the removals do not run while the
        // value view is still being traversed.
        mediaCache.values.asSequence()
            .filter { it.isExpired() }
            .map { it.mediaId }
            .toList()
            .also {
                it.forEach(MediaCacheManager::removeMediaCache)
                if (it.isNotEmpty()) {
                    MediaPrivateLogger.debug(classTarget, "清理已过期缓存广告: Count=${it.size}")
                }
            }
    }

    /**
     * 缓存移除操作
     */
    fun removeMediaCache(mediaId: String) {
        val entry = mediaCache.remove(mediaId) ?: return
        // 清理代码位索引
        slotIndexes.computeIfPresent(entry.slotKey) { _, it ->
            it.remove(mediaId)
            // Returning null from computeIfPresent drops the emptied set, so an index key exists
            // only while it still holds ids.
            if (it.isEmpty()) null else it
        }
        // 清理广告位索引
        positionIndexes.computeIfPresent(entry.positionKey) { _, it ->
            it.remove(mediaId)
            if (it.isEmpty()) null else it
        }
    }

    /**
     * 缓存插入操作
     */
    private fun insertMediaCacheInternal(mediaCore: MediaAdBase) {
        // Removing any existing entry with the same ad id first means that caching an ad again
        // replaces it instead of leaving stale index references behind.
        val mediaId = mediaCore.adId.also(MediaCacheManager::removeMediaCache)
        val mediaEntry = MediaCacheEntry(mediaCore).apply {
            mediaCache[mediaId] = this
        }
        // 插入代码位缓存,如果超过数量就进行清理
        slotIndexes.compute(mediaEntry.slotKey) { _, set -> (set ?: CopyOnWriteArraySet()).apply { add(mediaId) } }
        slotIndexes[mediaEntry.slotKey]?.also {
            // 超出数量清理
            if (it.size <= MAX_MEDIA_PER_SLOT) {
                return@also
            }
            // 移除价格最低的缓存
            it.asSequence()
                .mapNotNull { mediaId -> mediaCache[mediaId] }
                .minByOrNull { it.price }
                ?.also {
                    removeMediaCache(it.mediaId)
                }
        }
        // 插入广告位缓存,如果超过数量就进行清理
        positionIndexes.compute(mediaEntry.positionKey) { _, set -> (set ?: CopyOnWriteArraySet()).apply { add(mediaId) } }
        positionIndexes[mediaEntry.positionKey]?.also {
            // 超出数量清理
            if (it.size <= MAX_MEDIA_PER_POSITION) {
                return@also
            }
            // 移除价格最低的缓存
            it.asSequence()
                .mapNotNull { mediaId -> mediaCache[mediaId] }
                .minByOrNull { it.price }
                ?.also {
                    removeMediaCache(it.mediaId)
                }
        }
    }
}
