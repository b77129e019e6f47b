/*
 * Runs one ad-position request through its configured tactics and delivers exactly one success or
 * failure to the MediaResultCallback. startPositionLoad starts the bidding tactic alongside the
 * first queued Parallel or Bottom tactic. Each queued tactic requests its slots at once, and when
 * it ends without delivering, loadNextTactics pulls the next one. Slot successes, from platform
 * requests or from MediaCacheManager, are pooled in the price-ordered mediaRequestResultCache, and
 * handleMediaResult weighs the chosen ad against that pool. positionResponded and resultHandled
 * make delivery one-shot, and the synchronized handlers serialize background callbacks and
 * main-thread timers; leftovers are then cached or destroyed.
 */
package com.media.vortex.basic.dispatcher.loader

import android.app.Activity
import cn.almenex.vortex.basic.callback.MediaResultCallback
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.report.MediaEventReporter
import cn.almenex.vortex.basic.loader.MediaLoaderParams
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.loader.MediaRequestListener
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.bean.MediaPositionConfig
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.MediaTacticsConfig
import com.media.vortex.basic.bean.bidding.BiddingFailedData
import com.media.vortex.basic.bean.bidding.BiddingFailedReason
import com.media.vortex.basic.bean.bidding.BiddingFailedType
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bean.log.MediaPositionLog
import com.media.vortex.basic.bean.log.MediaSlotLog
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.dispatcher.helper.MediaPolicyParamsManager
import com.media.vortex.basic.dispatcher.manager.MediaBiddingCacheManage
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager
import com.media.vortex.basic.dispatcher.manager.MediaSlotRequestManager
import com.media.vortex.basic.helper.removeMainCallback
import com.media.vortex.basic.helper.runBackgroundThread
import com.media.vortex.basic.helper.runMainThread
import com.media.vortex.basic.helper.runMainThreadDelay
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.basic.private_.MediaPrivateLogger
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.ceil

/**
 * 用于子类封装聚合广告内部流量策略的加载逻辑
 **/
abstract class MediaBasicLoader<T> constructor(
    val activity: Activity,
    val positionConfig: MediaPositionConfig,
    private val positionLog: MediaPositionLog,
    private val mediaResultCallback: MediaResultCallback<T>
) {

    /**
     * 反馈日志时标识Loader类
     */
    private val logTag = "MediaBasicLoader_${positionConfig.key}"

    /**
     * 最近一次执行的非兜底流量策略配置
     */
    private var lastTacticsConfig: MediaTacticsConfig? = null

    /**
     * 竞价流量策略完成计数
     */
    private var biddingCompletedCount = 0;

    /**
     * 竞价流量策略数量
     */
    private var biddingSize = 0;

    /**
     * 待等待竞价结果的超时定时任务
     */
    private var biddingTimeoutTask: Runnable? = null

    /**
     * 标识竞价流量策略结果是否已完成
     */
    private var biddingFinished = false

    /**
     * 广告位请求超时定时任务
     */
    private var positionTimeoutTask: Runnable? = null;

    /**
     * 标识广告位请求是否已响应
     */
    private val positionResponded = AtomicBoolean(false)

    /**
     * 标识广告位请求结果是否处理
     */
    private val resultHandled = AtomicBoolean(false)

    /**
     * 并行流量策略完成计数
     */
    private val parallelCompletedCount = AtomicInteger(0)

    /**
     * 标识是否等待竞价流量策略请求结果
     */
    private var waitingForBidding = false;

    /**
     * 并行流量策略待请求的代码位数量
     */
    private var parallelTacticsSize = 0

    /**
     * 标识并行流量结果是否已完成
     */
    private var parallelFinished = false

    /**
     * 并行流量策略响应结果的定时任务
     */
    private var parallelTimeoutTask: Runnable? = null

    /**
     * 有效的流量策略配置信息
     */
    val validTacticsConfigList: CopyOnWriteArrayList<MediaTacticsConfig> by lazy { CopyOnWriteArrayList<MediaTacticsConfig>() }

    /**
     * 待执行流量策略配置信息（竞价、并行、兜底）
     */
    private val executeTacticsConfigQueue: ConcurrentLinkedQueue<MediaTacticsConfig> by lazy { ConcurrentLinkedQueue<MediaTacticsConfig>() }

    /**
     * 代码位请求结果缓存，按价格从高到低排序
     */
    private val mediaRequestResultCache: PriorityBlockingQueue<MediaAdBase> by lazy {
        // Orders by sortIndex with the highest first, and a null entry counts as 0. For ads at 80
        // and 50 the comparator returns 50 - 80 = -30, so 80 is polled first. Only poll and peek
        // follow this order; iterating the queue does not.
        PriorityBlockingQueue<MediaAdBase>(10) { p0, p1 -> (p1?.sortIndex ?: 0) - (p0?.sortIndex ?: 0) }
    }

    /**
     * 待执行的竞价流量策略配置
     */
    var biddingTactics: MediaTacticsConfig? = null

    /**
     * 标识竞价流量策略是否有效
     */
    private var hasValidBiddingTactics = false

    /**
     * 待执行的高价值广告缓存流量策略配置
     */
    var highPriceTactics: MediaTacticsConfig? = null


    /**
     * 本次广告位符合的干预价格
     */
    var interventionPrice = 0

    /**
     * 动态流量的起始索引
     */
    var dynamicStartIndex = -1

    /**
     * 本次请求是否为初始状态
     */
    var dynamicInitialState = false

    /**
     * 存储已执行完毕的并行流量策略标识
     */
    private val parallelTacticsFailedCache: MutableSet<String> by lazy { ConcurrentHashMap.newKeySet<String>() }

    /**
     * 从缓存中获取到的广告
     */
    private val cachedMediaResults: MutableSet<MediaAdBase> by lazy { ConcurrentHashMap.newKeySet<MediaAdBase>() }

    /**
     * 校验竞价流量策略配置是否有效
     */
    private fun checkBiddingTacticsValidity(): Boolean {
        // False when biddingTactics is null as well as when its parameters fail validation.
        // startPositionLoad stores the result once per load in hasValidBiddingTactics.
        return biddingTactics?.checkParamsValidity() == true
    }

    /**
     * 请求失败或没有有效的广告位策略配置时返回的结果
     */
    private fun invokePositionRequestFailed(errCode: Int, errMessage: String?) {
        // 标识广告位已响应
        if (!positionResponded.compareAndSet(false, true)) {
            // Success, failure and the position timeout all race on positionResponded, and
            // whichever sets it first delivers. A failure arriving after a success, or a second
            // failure, is dropped here without logging or reporting again.
            return
        }
        // 清除广告位请求超时任务
        cancelMainCallback(positionTimeoutTask)

        positionLog.handleRequestFailed(errCode, errMessage)

        MediaPrivateLogger.warn(
            logTag,
            "物理广告位请求完成，请求结果:失败, PositionKey=${positionConfig.key}, Code=$errCode, Message=$errMessage"
        )

        // 将请求结果回传至上层
        runMainThread {
            // The callback is only posted to the main thread; the steps below do not wait for it.
            mediaResultCallback.onFailure(errCode, errMessage)
        }

        // Clears whatever the result pool holds at this moment, using the same keep-or-destroy
        // rule as the success path.
        handleMediaRequestResultCache()

        // 在竞价缓存管理器中反馈本次请求结果
        MediaBiddingCacheManage.cancelRequest(positionLog.requestId)
        // 上传广告位日志
        MediaEventReporter.reportPositionLog(positionLog)
    }

    /**
     * 反馈广告位竞价动态请求的起始位置
     */
    private fun reportNextStartIndex() {
        // Only called when the tactic queue runs dry with an empty pool. Example: if the last
        // non-Bottom tactic had tacticsIndex 7 and distanceDealBast is 2, then 5 is saved; an
        // index of 1 gives -1, which is clamped to 0. If no tactic was recorded, nothing is saved.
        if (positionConfig.dynamicModeSwitch) {
            val lastConfig = lastTacticsConfig
            if (lastConfig != null) {
                // 计算下一次竞价动态请求的起始位置
                val nextIndex = (lastConfig.tacticsIndex - positionConfig.distanceDealBast).coerceAtLeast(0)
                MediaPrivateLogger.info(logTag, "下次广告策略瀑布流请求起始位置为: TacticsIndex=${nextIndex}")
                // 反馈下次的起始位置到策略处理器中
                MediaPolicyParamsManager.saveStartIndex(
                    positionConfig.positionId,
                    positionConfig.policyId,
                    nextIndex
                )
            }
        }
    }

    /**
     * 处理请求成功的竞价流量策略请求结果
     */
    @Synchronized
    private fun onBiddingTacticsSuccess(mediaResult: T) {
        (mediaResult as? MediaAdBase)?.let { mediaRequestResultCache.offer(it) }
        // The ad is pooled before the finished check. A bidding result that arrives after the
        // timeout still competes in a later handleMediaResult or is drained with the leftovers; it
        // just no longer counts toward completion.
        if (biddingFinished) {
            return
        }
        // Cache hits from loadBiddingFromCache and network successes are counted alike, and
        // failures count in onBiddingTacticsFailed. The count therefore reaches biddingSize once
        // every slot has answered in some way.
        biddingCompletedCount++
        MediaPrivateLogger.warn(
            logTag,
            "Bidding流量策略配置请求成功，当前已完成的Bidding策略数量为: Count=$biddingCompletedCount, Size=$biddingSize"
        )
        if (biddingCompletedCount < biddingSize) {
            MediaPrivateLogger.warn(logTag, "Bidding流量策略配置暂未全部请求完成，等待Bidding流量策略请求结果定时检测")
            return
        }
        MediaPrivateLogger.warn(logTag, "Bidding流量策略配置全部请求完成，立即移除Bidding流量策略请求结果定时检测，检查Bidding流量策略请求结果～")
        // Setting biddingFinished first makes any later success or failure skip counting.
        // Cancelling the timer keeps checkBiddingResultTimeout from running a second check.
        biddingFinished = true
        cancelMainCallback(biddingTimeoutTask)
        // Delivers only if the parallel path already ran out and is waiting. Otherwise the pooled
        // bidding ads stay put until the parallel path or the position timeout picks them up.
        deliverWaitingBiddingResult()
    }

    /**
     * 处理请求失败的竞价流量策略请求结果
     */
    @Synchronized
    private fun onBiddingTacticsFailed() {
        // Once the tactic has timed out or fully completed, late failures change nothing.
        if (biddingFinished) {
            return
        }
        biddingCompletedCount++
        MediaPrivateLogger.warn(
            logTag,
            "Bidding流量策略配置请求失败，当前已完成的Bidding策略数量为: Count=$biddingCompletedCount, Size=$biddingSize"
        )
        if (biddingCompletedCount < biddingSize) {
            return
        }
        MediaPrivateLogger.warn(logTag, "Bidding流量策略配置全部请求失败，立即移除Bidding流量策略请求结果定时检测，检查Bidding流量策略请求结果")
        biddingFinished = true
        cancelMainCallback(biddingTimeoutTask)
        deliverWaitingBiddingResult()
    }

    /**
     * 检查并请求聚合竞价广告位策略配置
     */
    private fun processBiddingTactics(
        tacticsConfig: MediaTacticsConfig,
        slotRequestParams: SlotRequestParams
    ) {
        // An empty slot list starts nothing: the counters and the timer are left untouched.
        if (tacticsConfig.slotConfigList.isEmpty()) {
            return
        }
        MediaPrivateLogger.info(logTag, "处理Bidding流量策略配置: TacticsKey=${tacticsConfig.key}")
        startBiddingTactics(tacticsConfig, slotRequestParams)
    }

    /**
     * 启动并处理竞价链路的代码位配置信息
     *
     * @param tacticsConfig 有效的竞价流量策略
     * @param slotRequestParams 聚合广告位配置信息
     */
    private fun startBiddingTactics(
        tacticsConfig: MediaTacticsConfig,
        slotRequestParams: SlotRequestParams
    ) {
        // Resets the completion state for this run. biddingSize counts every slot, including those
        // served from cache, because cache hits also call onBiddingTacticsSuccess.
        biddingSize = tacticsConfig.slotConfigList.size
        biddingFinished = false
        biddingCompletedCount = 0
        // A timeout of 0 or less schedules no timer, so bidding finishes only when every slot has
        // succeeded or failed.
        if (tacticsConfig.requestTimeout > 0L) {
            MediaPrivateLogger.debug(
                logTag,
                "添加Bidding流量策略请求结果定时检测: Timeout=${tacticsConfig.requestTimeout}"
            )
            // 新建Bidding流量策略请求结果定时检测任务
            val timeoutTask = Runnable { checkBiddingResultTimeout() }
            // Stored before the slot loop because a cache hit can complete the whole tactic
            // synchronously inside the loop, and onBiddingTacticsSuccess must find the task in
            // order to cancel it.
            biddingTimeoutTask = timeoutTask
            runMainThreadDelay(tacticsConfig.requestTimeout, timeoutTask)
        }
        for (slotConfig in tacticsConfig.slotConfigList) {
            // A cache hit is counted as a success, and that slot is not requested.
            if (loadBiddingFromCache(slotConfig)) {
                continue
            }
            executeSlotConfigRequest(slotConfig, tacticsConfig, slotRequestParams)
        }
    }

    /**
     * 校验并处理竞价结果
     */
    @Synchronized
    private fun deliverWaitingBiddingResult() {
        // waitingForBidding is set when parallel tactics are exhausted with an empty pool, or at
        // start when nothing is queued. While it is false, a finished bidding run just leaves its
        // ads in the pool. It is cleared at once so the result is delivered only once.
        if (!waitingForBidding) {
            return
        }
        waitingForBidding = false
        // An empty pool here means every bidding slot failed or timed out without a fill, which
        // gives error 30006.
        if (mediaRequestResultCache.isEmpty()) {
            invokePositionRequestFailed(
                30006,
                "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionKey=${positionConfig.key}"
            )
            return
        }
        // poll returns the highest sortIndex. Inside handleMediaResult that ad still competes
        // against whatever remains in the pool.
        val mediaResult = mediaRequestResultCache.poll()
        mediaResult?.apply {
            MediaPrivateLogger.info(
                logTag,
                "从Bidding流量策略请求结果中获取到广告: SlotKey=${slotConfig?.key}, eCPM=${sortIndex}, MediaId=${adId}"
            )
            handleMediaResult(this as T)
        }
    }


    /**
     * 在竞价定时器中检测广告是否已完成
     */
    @Synchronized
    private fun checkBiddingResultTimeout() {
        // Runs on the main thread after requestTimeout and marks bidding finished however many
        // slots have answered. Later successes are still pooled but never counted.
        MediaPrivateLogger.debug(logTag, "定时检查Bidding流量策略请求结果: CacheCount=${mediaRequestResultCache.size}")
        biddingFinished = true
        deliverWaitingBiddingResult()
    }


    /**
     * 处理请求成功的并行流量策略请求结果
     *
     * @param mediaResult 已完成请求的聚合广告配置信息
     * @param tacticsConfig 待执行的流量策略信息
     */
    @Synchronized
    private fun onParallelTacticsSuccess(mediaResult: T, tacticsConfig: MediaTacticsConfig) {
        // The checks run in order: the position has already answered, then the tactic was already
        // closed, then the fast-return or count-all handling.
        MediaPrivateLogger.info(logTag, "并行流量策略配置请求成功，检查是否已执行并行策略结果定时检查方法")
        // 如果广告位请求已成功响应，则不进行并发竞价逻辑
        if (positionResponded.get()) {
            MediaPrivateLogger.info(logTag, "广告位请求已响应请求回调，将请求结果存储到缓存中")
            if (mediaResult is MediaAdBase) {
                MediaCacheManager.cacheMedia(mediaResult)
            }
            return
        }
        // 检验当前并行链路策略是否已经超时
        if (parallelTacticsFailedCache.contains(tacticsConfig.tacticsId)) {
            // The tactic was closed by its timer or by an all-failed run, and the loader has moved
            // on. The late ad joins the pool so that a later tactic or the position timeout can
            // still use it.
            MediaPrivateLogger.info(logTag, "并行策略已执行定时检查方法，将结果缓存到Loader的缓存中")
            if (mediaResult is MediaAdBase) {
                mediaRequestResultCache.offer(mediaResult)
            }
            return
        }
        // 校验并行最快返回结果有效
        if (this.positionConfig.tacticsFastReturnMode) {
            // In fast-return mode the first success closes the tactic. A second success that
            // arrives before the position has responded goes to the shared cache instead.
            if (parallelFinished) {
                if (mediaResult is MediaAdBase) {
                    MediaPrivateLogger.info(logTag, "并行流量策略已处理过请求结果，将当前请求结果存储到缓存中")
                    MediaCacheManager.cacheMedia(mediaResult)
                }
                return
            }
            MediaPrivateLogger.info(logTag, "并行流量策略未执行定时检查方法，移除并行流量策略结果定时检测方法并处理广告位竞价逻辑")
            // Closing the tactic and cancelling its timer stops markParallelTacticsDone from
            // starting the next tactic while this result is being delivered.
            parallelFinished = true
            parallelCompletedCount.incrementAndGet()
            cancelMainCallback(parallelTimeoutTask)
        } else {
            // 将广告平台填充的请求结果存放到缓存中，判断是否最后一个请求完成的
            if (mediaResult is MediaAdBase) {
                // Every success is pooled first, so the ad handed to handleMediaResult below is
                // just the last answer. competeBiddingResults then picks the highest price in the
                // pool.
                mediaRequestResultCache.offer(mediaResult)
            }
            if (parallelFinished) {
                return
            }
            parallelCompletedCount.incrementAndGet()
            MediaPrivateLogger.warn(
                logTag,
                "并行流量策略配置请求成功，当前已完成的并行策略数量为: Count=${parallelCompletedCount.get()}, Size=${parallelTacticsSize}"
            )
            // Example: with size 3 and answers fail, success, success, the failure makes 1 and the
            // first success makes 2 and returns here. The last success makes 3 and is delivered
            // against the pooled first success.
            if (parallelCompletedCount.get() < parallelTacticsSize) {
                MediaPrivateLogger.warn(logTag, "并行流量策略配置暂未全部请求完成，等待并行流量策略定时检测触发～")
                return
            }
            MediaPrivateLogger.warn(logTag, "并行流量策略配置全部请求完成，立即移除并行流量策略定时检测，检查并行流量策略请求结果～")
            parallelFinished = true
            cancelMainCallback(parallelTimeoutTask)
        }
        // 处理有效的并行流量策略配置信息
        handleMediaResult(mediaResult)
    }

    /**
     * 处理广告位请求结果，竞价后回调上层
     */
    @Synchronized
    private fun handleMediaResult(mediaResult: T) {
        // Only the first result passes. Later ones, such as a bidding delivery after a parallel
        // one, are stored in MediaCacheManager rather than dropped.
        if (!resultHandled.compareAndSet(false, true)) {
            MediaCacheManager.cacheMedia(mediaResult as MediaAdBase)
            MediaPrivateLogger.info(logTag, "广告位请求结果已处理，忽略重复的请求结果处理~")
            return
        }
        // Results must be MediaAdBase; otherwise the cast throws ClassCastException.
        val mediaAdBase = mediaResult as MediaAdBase
        // 执行广告缓存流量策略的竞价处理逻辑，并设置真正执行结果
        val targetAdBase = competeBiddingResults(mediaAdBase)
        // 更新广告位日志中的广告响应来源
        positionLog.responseFromCache = if (targetAdBase in cachedMediaResults) 1 else 0

        // 仅当开启动态流模式开关才存储广告的填充索引位置
        if (positionConfig.dynamicModeSwitch) {
            // When a bidding ad beats the candidate, the start index is derived from the candidate
            // passed in, not from the winner.
            if (targetAdBase.biddingInfo.tacticsType == "Bidding") {
                // 当竞价广告胜出时反馈原始广告的填充索引位置
                onAdDealSuccess(mediaAdBase)
            } else {
                onAdDealSuccess(targetAdBase)
            }
        }
        // 请求成功时需要保存广告填充信息
        if (invokePositionRequestSuccess(targetAdBase as T)) {
            // 保存价格策略数据
            MediaPolicyParamsManager.savePricePolicy(
                mediaAdBase.biddingInfo.policyId,
                targetAdBase.sortIndex
            )
        }
    }

    /**
     * 广告位请求成功时回调该方法
     */
    private fun invokePositionRequestSuccess(mediaResult: T): Boolean {
        // 标识广告位已响应，避免重复回调
        if (!positionResponded.compareAndSet(false, true)) {
            // Returning false tells handleMediaResult that a failure or an earlier success already
            // answered, so no price policy is saved.
            return false
        }
        // 清除广告位请求超时任务
        cancelMainCallback(positionTimeoutTask)

        // Smart-casts mediaResult for the lines below, and throws ClassCastException if it is not
        // a MediaAdBase.
        mediaResult as MediaAdBase
        positionLog.handleRequestSuccess(mediaResult.slotConfig, mediaResult.biddingInfo)
        MediaPrivateLogger.warn(
            logTag,
            "物理广告位请求完成，请求结果:成功, RequestKey=${mediaResult.biddingInfo.requestId}, SlotKey=${mediaResult.slotConfig?.key}, MediaPrice=${mediaResult.slotConfig?.price}"
        )

        // 将请求结果回传至上层
        runMainThread {
            mediaResultCallback.onSuccess(mediaResult)
        }

        // Runs after competeBiddingResults has taken the winner out, so the pool holds only losers
        // and late arrivals. They are kept or destroyed before the position log is reported.
        handleMediaRequestResultCache()
        // 在竞价缓存管理器中反馈本次请求结果
        MediaBiddingCacheManage.cancelRequest(positionLog.requestId)
        // 上传广告位日志
        MediaEventReporter.reportPositionLog(positionLog)

        return true
    }

    /**
     * 根据成交广告的流量策略位置计算下次动态请求的起始位置
     */
    private fun onAdDealSuccess(mediaAdBase: MediaAdBase) {
        val biddingInfo = mediaAdBase.biddingInfo
        MediaPrivateLogger.info(logTag, "广告交易成功的位置信息: RequestKey=${biddingInfo.requestId}")
        // A Bottom winner sets the log index to -1001 and restarts from the last non-Bottom
        // tactic. With tacticsIndex 7 and distanceDealBast 2 the next start is 5; with no such
        // tactic, -1 is saved.
        val nextTactics = if (biddingInfo.tacticsType == "Bottom") {
            // 兜底流量策略配置离散度重置
            positionLog.dynamicResultIndex = -1001;
            val lastConfig = lastTacticsConfig
            if (lastConfig == null) -1 else
                (lastConfig.tacticsIndex - positionConfig.distanceDealBast).coerceAtLeast(0)
        } else {
            // 赋值实际的位置请求，不论是成功还是失败
            positionLog.dynamicResultIndex = biddingInfo.tacticsIndex;
            // In the initial state the start is the winning index minus distanceDealBast, floored
            // at 0, so 6 - 2 gives 4.
            if (dynamicInitialState) {
                // 初次请求时不计算起始位置
                (biddingInfo.tacticsIndex - positionConfig.distanceDealBast).coerceAtLeast(0)
            } else {
                // 计算滑动偏移
                val distance = biddingInfo.tacticsIndex - dynamicStartIndex
                // 保存滑动偏移距离
                val distanceOffset: Int = if (distance > positionConfig.distanceDealBast) {
                    // 向下滑动
                    var downOffset = (ceil(abs((distance - positionConfig.distanceDealBast) * positionConfig.distanceSlideRatioDown))).toInt()
                    // 兜底策略
                    if (downOffset > positionConfig.distanceSlideMax) {
                        // Example: start 4, distanceDealBast 2, ratio down 0.5, slide max 3. A win
                        // at index 9 gives distance 5, (5 - 2) × 0.5 = 1.5, ceil 2, so the next
                        // start is 6. A win at index 20 gives (16 - 2) × 0.5 = 7, capped at 3, so
                        // the next start is 7.
                        downOffset = positionConfig.distanceSlideMax
                    }
                    downOffset
                } else if (distance < positionConfig.distanceDealBast) {
                    // 向上滑动
                    var upOffset = (ceil(abs((distance - positionConfig.distanceDealBast) * positionConfig.distanceSlideRatioUp))).toInt()
                    // 兜底策略
                    if (abs(upOffset) > positionConfig.distanceSlideMax) {
                        // Upward example: start 4, distanceDealBast 2, ratio up 1.0, win at index
                        // 3. Distance -1 gives (-1 - 2) × 1.0 = -3, and abs and ceil give 3. The
                        // offset is -3, so the next start is 1. The cap applies to the magnitude
                        // before the sign is flipped.
                        upOffset = positionConfig.distanceSlideMax
                    }
                    -upOffset
                } else {
                    // A win exactly distanceDealBast past the start keeps the same start index.
                    0
                }
                MediaPrivateLogger.info(logTag, "计算广告交易成功的滑动距离: Offset=$distance, Distance=$distanceOffset")
                // 计算结果
                (dynamicStartIndex + distanceOffset).coerceAtLeast(0)
            }
        }
        MediaPrivateLogger.info(logTag, "下次广告策略瀑布流请求起始位置为: TacticsIndex=${nextTactics}")
        MediaPolicyParamsManager.saveStartIndex(positionConfig.positionId, positionConfig.policyId, nextTactics)
    }

    /**
     * 加载器校验请求失败的流量策略配置信息
     */
    @Synchronized
    private fun onParallelTacticsFailed(
        mediaLoaderParams: MediaLoaderParams,
        slotRequestParams: SlotRequestParams
    ) {
        // tacticsId comes from the failing request's params. Failures from a tactic already closed
        // by its timer or by markParallelTacticsDone are ignored here.
        if (parallelTacticsFailedCache.contains(mediaLoaderParams.tacticsId)) {
            MediaPrivateLogger.info(
                logTag,
                "并行流量策略配置已响应请求失败，不需要处理: RequestKey=${mediaLoaderParams.requestId}"
            )
            return
        }
        // The counter is shared with successes and is reset only when processParallelTactics
        // starts the next tactic.
        parallelCompletedCount.incrementAndGet()
        MediaPrivateLogger.warn(
            logTag,
            "并行流量策略配置请求失败，当前已完成的并行策略数量为: Count=${parallelCompletedCount.get()}, Size=${parallelTacticsSize}"
        )
        // In fast-return mode a success has already set parallelFinished, so the remaining
        // failures stop here. In the other mode the tactic moves on only when its last slot
        // answers.
        if (parallelFinished || parallelCompletedCount.get() < parallelTacticsSize) {
            return
        }
        parallelFinished = true
        MediaPrivateLogger.warn(logTag, "并行流量策略配置全部请求失败，立即移除并行流量策略请求结果定时检测，执行并行流量策略请求结果检测")
        cancelMainCallback(parallelTimeoutTask)

        // Reached when the last answer is a failure, even if earlier slots of this tactic
        // succeeded. Those successes stay pooled and are weighed when a later tactic delivers or
        // the queue runs out.
        markParallelTacticsDone(mediaLoaderParams.tacticsId, slotRequestParams)
    }

    /**
     * 将并行流量策略标识为已完成，并触发下一条流量策略的配置，或在没有下一条广告流量策略时进行结果处理
     */
    private fun markParallelTacticsDone(
        tacticsId: String,
        slotRequestParams: SlotRequestParams
    ) {
        // 存储并行流程响应结果，防止较慢的广告代码位请求处理流程到竞争方法中导致无响应
        parallelTacticsFailedCache.add(tacticsId)
        MediaPrivateLogger.debug(
            logTag,
            "本次并行流量策略执行完毕，检查下一条广告位流量策略配置: TacticsId=$tacticsId"
        )
        // Moves to the next queued tactic, or resolves the pool if none is left. The id added
        // above routes late successes from this tactic into the pool instead of letting them start
        // another delivery.
        loadNextTactics(slotRequestParams)
    }

    /**
     * 移除主线程的待执行回调任务
     *
     * @param runnable 待移除的任务
     */
    private fun cancelMainCallback(runnable: Runnable?) {
        // Null-safe because the timer fields stay null when a tactic's timeout was 0 or less.
        runnable?.apply { removeMainCallback(this) }
    }

    /**
     * 请求其余链路的策略信息
     */
    private fun loadTactics(tacticsConfig: MediaTacticsConfig, slotRequestParams: SlotRequestParams) {
        // Non-Bottom tactics are remembered so that Bottom wins and empty runs can derive the next
        // start index from the last waterfall step.
        if (tacticsConfig.checkParamsValidity()) {
            if (tacticsConfig.tacticsType != "Bottom") {
                // 记录非兜底流量策略配置
                lastTacticsConfig = tacticsConfig
            }
            // 执行并行流量策略配置
            processParallelTactics(tacticsConfig, slotRequestParams)
        } else {
            // 当无效的广告位策略配置时，尝试执行下一个请求策略
            loadNextTactics(slotRequestParams)
        }
    }

    /**
     * 从缓存中获取竞价流量策略的广告缓存，并自动校验是否继续请求该代码位
     *
     * @param slotConfig 待从缓存中请求的聚合广告配置数据
     *
     * @return 是否从缓存中获取到了广告缓存，如是则不进行进一步请求该代码位
     */
    private fun loadBiddingFromCache(slotConfig: MediaSlotConfig): Boolean {
        // A cached ad for this slot counts as an immediate bidding success. It is tracked in
        // cachedMediaResults so the position log can record whether the winner came from cache.
        val mediaResult = MediaCacheManager.checkSlotMediaCache(slotConfig)
        return mediaResult?.let {
            it.setMuted2(true)
            cachedMediaResults.add(it)
            MediaPrivateLogger.info(
                logTag,
                "从缓存中获取到Bidding流量策略的广告缓存: SlotKey=${mediaResult.slotConfig?.key}"
            )
            onBiddingTacticsSuccess(mediaResult as T)
            true
        } ?: false
    }

    /**
     * 从缓存中获取并行流量策略的广告缓存，并自动校验是否继续请求该代码位
     *
     * @param slotConfig 待从缓存中请求的聚合广告配置数据
     * @param tacticsConfig 并行流量策略配置数据
     *
     * @return 是否从缓存中获取到了广告缓存，如是则不进行进一步请求该代码位
     */
    private fun loadParallelFromCache(
        slotConfig: MediaSlotConfig,
        tacticsConfig: MediaTacticsConfig
    ): Boolean {
        // Same as the bidding cache path but feeds onParallelTacticsSuccess. In fast-return mode a
        // hit delivers at once, inside the slot loop of processParallelTactics.
        val mediaResult = MediaCacheManager.checkSlotMediaCache(slotConfig)
        return mediaResult?.let {
            it.setMuted2(true)
            cachedMediaResults.add(it)
            MediaPrivateLogger.info(
                logTag,
                "从缓存中获取到并行量策略的广告缓存: SlotKey=${mediaResult.slotConfig?.key}, SlotPrice=${mediaResult.sortIndex}"
            )
            onParallelTacticsSuccess(mediaResult as T, tacticsConfig);
            true
        } ?: false
    }

    /**
     * 加载下一个请求的流量策略配置信息，无流量策略时处理已缓存的请求结果
     */
    @Synchronized
    private fun loadNextTactics(slotRequestParams: SlotRequestParams) {
        // Once the position has answered, no further tactic starts. This also ends the loadTactics
        // → loadNextTactics recursion over invalid configs.
        if (positionResponded.get()) {
            MediaPrivateLogger.warn(logTag, "已执行广告位请求回调，暂停广告位策略执行~")
            return
        }
        // The queue is filled only by prepareDynamicState, and each poll removes one tactic from
        // it.
        val nextTacticsConfig = executeTacticsConfigQueue.poll()
        if (nextTacticsConfig != null) {
            // 请求Parallel、Bottom流量策略配置
            loadTactics(nextTacticsConfig, slotRequestParams)
            return
        }
        // 已无需要加载的广告位流量策略信息
        MediaPrivateLogger.warn(
            logTag,
            "聚合广告位策略执行完成，检查已请求成功的代码位缓存: PositionKey=${positionConfig.key}, " +
                    "CacheCount=${mediaRequestResultCache.size}"
        )
        // An empty pool while bidding is still running does not fail; the waiting flag makes the
        // end of bidding deliver instead.
        if (mediaRequestResultCache.isEmpty()) {
            if (hasValidBiddingTactics && !biddingFinished) {
                // 等待竞价流量策略请求结果
                waitingForBidding = true
                MediaPrivateLogger.warn(
                    logTag,
                    "聚合广告位策略执行完成，无第三方广告平台进行填充，等待Bidding请求完成: PositionKey=${positionConfig.key}"
                )
            } else {
                invokePositionRequestFailed(
                    30006,
                    "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionKey=${positionConfig.key}"
                )
            }
            // Runs for both empty-pool outcomes, including the wait for bidding. If bidding later
            // delivers in dynamic mode, onAdDealSuccess saves a start index again.
            reportNextStartIndex()
            return
        }
        // Takes the highest-priced pooled ad, which handleMediaResult still compares with the
        // rest.
        val mediaResult = mediaRequestResultCache.poll()
        if (mediaResult != null) {
            MediaPrivateLogger.warn(
                logTag,
                "聚合广告位策略执行完成，从请求成功的代码位缓存中获取到广告: SlotKey=${mediaResult.slotConfig?.key}, eCPM=${mediaResult.sortIndex}, MediaId=${mediaResult.adId}"
            )
            handleMediaResult(mediaResult as T)
        } else {
            invokePositionRequestFailed(
                30006,
                "聚合广告位策略执行完成，无第三方广告平台进行填充: PositionKey=${positionConfig.key}"
            )
        }
    }

    /**
     * 处理并行流量策略配置信息
     *
     * @param tacticsConfig 并行流量策略配置
     * @param slotRequestParams 聚合广告位配置信息
     */
    private fun processParallelTactics(
        tacticsConfig: MediaTacticsConfig,
        slotRequestParams: SlotRequestParams
    ) {
        MediaPrivateLogger.info(logTag, "处理并行流量策略配置: TacticsKey=${tacticsConfig.key}")
        val tacticsList = tacticsConfig.slotConfigList
        val slotConfigList = mutableListOf<MediaSlotConfig>()
        // 过滤不符合高价值请求流程的配置信息
        for (slotConfig in tacticsList) {
            // With highPriceCacheMode on, slots priced below interventionPrice are skipped. With
            // interventionPrice 100, a slot at 90 is dropped and one at 100 is kept.
            if (positionConfig.highPriceCacheMode && slotConfig.slotPrice < interventionPrice) {
                MediaPrivateLogger.debug(
                    logTag,
                    "高价值广告缓存模式下，低eCPM的代码位不进行请求: TacticsKey=${tacticsConfig.key}, SlotPrice=${slotConfig.slotPrice}, InterventionPrice=$interventionPrice"
                )
                continue
            }
            slotConfigList.add(slotConfig)
        }
        // 当前策略的有效聚合广告配置数量为空
        if (slotConfigList.isEmpty()) {
            MediaPrivateLogger.debug(
                logTag, "并行流量策略无需要执行的配置，检查下一条广告位流量策略配置: TacticsKey=${tacticsConfig.key}"
            )

            // With nothing to request, the tactic is skipped without touching the counters or
            // scheduling a timer.
            loadNextTactics(slotRequestParams)
            return
        }
        // 记录并行策略的代码位请求数量
        parallelTacticsSize = slotConfigList.size;
        // These counters serve one tactic at a time, because the next tactic starts only from
        // loadNextTactics after this one ends. Late answers from earlier tactics are filtered by
        // parallelTacticsFailedCache, not by these counters.
        parallelFinished = false
        // 重置并行流量策略完成计数
        parallelCompletedCount.set(0)
        // 设置流量超时定时检测任务
        if (tacticsConfig.requestTimeout > 0L) {
            MediaPrivateLogger.info(
                logTag,
                "添加并行流量策略请求结果定时检测: Timeout=${tacticsConfig.requestTimeout}"
            )
            // 新建并行流量策略请求结果定时检测任务
            val timeoutTask = Runnable {
                MediaPrivateLogger.info(logTag, "处理并行流量策略请求结果定时检测")
                // Uses the same monitor as the @Synchronized handlers, so the timer cannot
                // interleave with a success or failure. The id check skips it if an all-failed run
                // already closed the tactic.
                synchronized(this@MediaBasicLoader) {
                    if (!parallelTacticsFailedCache.contains(tacticsConfig.tacticsId)) {
                        parallelFinished = true
                        markParallelTacticsDone(tacticsConfig.tacticsId, slotRequestParams)
                    }
                }
            }
            // Assigned before the slot loop so that a synchronous cache hit or failure inside the
            // loop can cancel it.
            parallelTimeoutTask = timeoutTask
            runMainThreadDelay(tacticsConfig.requestTimeout, timeoutTask)
        }
        for (slotConfig in slotConfigList) {
            if (loadParallelFromCache(slotConfig, tacticsConfig)) {
                MediaPrivateLogger.debug(
                    logTag,
                    "从缓存中获取到并行量策略的广告缓存，暂不对该代码位进行请求: " +
                            "TacticsKey=${tacticsConfig.key}, SlotPrice=${slotConfig.slotPrice}"
                )
                continue
            }
            executeSlotConfigRequest(slotConfig, tacticsConfig, slotRequestParams)
        }
    }


    /**
     * 广告位请求结果处理
     *
     * @param slotConfig 聚合广告位符合的广告配置控制数据
     * @param tacticsConfig 聚合广告位符合的广告策略配置控制数据
     */
    @Synchronized
    protected fun onSlotRequestSuccess(
        mediaResult: T,
        slotConfig: MediaSlotConfig,
        tacticsConfig: MediaTacticsConfig
    ) {
        // Called from the platform callback on any thread. The tactic type picks the handler; a
        // type other than Bidding, Bottom or Parallel is neither counted nor pooled.
        MediaPrivateLogger.info(
            logTag,
            "代码位请求成功: TacticsKey=${tacticsConfig.key}, SlotKey=${slotConfig.key}, SlotPrice=${slotConfig.slotPrice}"
        )
        // 广告位请求已响应时将请求结果存储到缓存中
        if (positionResponded.get()) {
            // Results that arrive after the position answered skip all counting and go straight to
            // MediaCacheManager.
            MediaPrivateLogger.info(logTag, "本次流量策略配置请求已响应请求回调，将请求结果存储到缓存中")
            if (mediaResult is MediaAdBase) {
                MediaCacheManager.cacheMedia(mediaResult)
            }
            return
        }
        when (tacticsConfig.tacticsType) {
            "Bidding" -> onBiddingTacticsSuccess(mediaResult)
            "Bottom", "Parallel" -> onParallelTacticsSuccess(
                mediaResult,
                tacticsConfig
            )
        }
    }

    /**
     * 广告位请求失败的处理回调
     */
    @Synchronized
    protected fun onSlotRequestFailed(
        slotConfig: MediaSlotConfig,
        mediaLoaderParams: MediaLoaderParams,
        slotRequestParams: SlotRequestParams,
    ) {
        // The tactic id and type come from mediaLoaderParams. executeSlotConfigRequest also calls
        // this directly for unregistered, rate-limited or missing platforms, so those slots still
        // count toward completion.
        MediaPrivateLogger.warn(
            logTag,
            "代码位请求失败: RequestKey=${mediaLoaderParams.requestId}, SlotKey=${slotConfig.key}, SlotPrice=${slotConfig.slotPrice}"
        )
        when (mediaLoaderParams.tacticsType) {
            "Bottom",
            "Parallel" -> onParallelTacticsFailed(
                mediaLoaderParams,
                slotRequestParams
            )
            "Bidding" -> onBiddingTacticsFailed()
        }
    }

    /**
     * 竞价广告缓存流量策略的竞价处理逻辑，并设置真正执行结果
     *
     * @param targetAdBase 待竞争的广告展示效果
     */
    private fun competeBiddingResults(targetAdBase: MediaAdBase): MediaAdBase {
        // The original result may still sit in the loader cache (normal parallel mode queues every
        // success), so it is taken out before competing and is never both returned and cached.
        mediaRequestResultCache.remove(targetAdBase)
        MediaPrivateLogger.info(logTag, "开始广告竞价: 参与竞价的广告配置请求结果: Count=${mediaRequestResultCache.size}")

        // With nothing else to compete against, the candidate wins at its own price.
        if (mediaRequestResultCache.isEmpty()) {
            // 上报Bidding竞价成功逻辑到指定的广告代码位
            if (targetAdBase.biddingInfo.tacticsType == "Bidding") {
                // A lone bidding winner reports a price discounted from its own sortIndex, since
                // no runner-up is passed.
                val successData = createBiddingSuccessData(sortIndex = targetAdBase.sortIndex)
                targetAdBase.onBiddingSuccess(successData)
            }
            // 在竞价缓存管理器中反馈本次请求结果
            MediaBiddingCacheManage.completeRequest(
                positionLog.requestId,
                targetAdBase.sortIndex,
                targetAdBase.placementId,
                targetAdBase.biddingInfo.tacticsType
            )
            return targetAdBase
        }

        // maxBasePrice tracks the highest loser price, which is the runner-up. It starts at 0, so
        // losers priced 0 or less never become maxBaseAd.
        var maxBasePrice = 0
        var maxBaseAd: MediaAdBase? = null
        var winningAdBase = targetAdBase
        val losingImpl = HashSet<MediaAdBase>()
        var tacticsAdAbandon = false
        // 遍历所有已缓存的广告请求结果
        for (mediaResult in mediaRequestResultCache) {
            // 进行价格比较
            if (mediaResult.sortIndex > winningAdBase.sortIndex) {
                // Iteration order is arbitrary, so both branches feed the runner-up check.
                // Example: candidate 50 with pool 80, 30, 60 in that order: 80 displaces 50,
                // making 50 the runner-up; 30 loses; 60 loses and becomes the runner-up. The
                // winner is 80 with a second price of 60.
                if (winningAdBase.sortIndex > maxBasePrice) {
                    maxBasePrice = winningAdBase.sortIndex
                    maxBaseAd = winningAdBase
                }
                losingImpl.add(winningAdBase)
                winningAdBase = mediaResult
                // Marks that a pooled ad, not the candidate, won. updateBiddingResults then
                // removes that ad from the pool and caches the candidate.
                tacticsAdAbandon = true
            } else {
                // The comparison is strict, so an ad priced equal to the current winner loses and
                // the earlier winner keeps the win.
                if (mediaResult.sortIndex > maxBasePrice) {
                    maxBasePrice = mediaResult.sortIndex
                    maxBaseAd = mediaResult
                }
                // Losers stay in the pool, and handleMediaRequestResultCache later keeps or
                // destroys them.
                losingImpl.add(mediaResult)
            }
        }
        MediaPrivateLogger.debug(
            logTag,
            "竞价成功的广告价格为: eCPM=${winningAdBase.sortIndex}, SlotKey=${winningAdBase.slotConfig?.key}"
        )
        updateBiddingResults(
            targetAdBase,
            winningAdBase,
            maxBaseAd,
            tacticsAdAbandon,
        )
        // Loss notices go out only after the winner is fixed.
        notifyBiddingLosses(losingImpl, winningAdBase)
        return winningAdBase
    }

    /**
     * 更新竞价结果
     *
     * @param targetAdBase 待竞争的广告展示效果
     * @param winningAdBase 竞价成功的广告展示效果
     * @param maxBaseAd 次高价格的广告展示效果
     * @param tacticsAdAbandon 是否由缓存中的广告胜出
     */
    private fun updateBiddingResults(
        targetAdBase: MediaAdBase,
        winningAdBase: MediaAdBase,
        maxBaseAd: MediaAdBase?,
        tacticsAdAbandon: Boolean,
    ) {
        // A bidding winner receives the runner-up's price and placement, or a discounted copy of
        // its own price if there was no runner-up.
        if (winningAdBase.biddingInfo.tacticsType == "Bidding") {
            val successData = createBiddingSuccessData(maxBaseAd, winningAdBase.sortIndex)
            winningAdBase.onBiddingSuccess(successData)
        }
        if (tacticsAdAbandon) {
            // Removed so the winner is not later cached or destroyed along with the leftovers. The
            // displaced candidate is no longer in the pool, so it is cached directly.
            mediaRequestResultCache.remove(winningAdBase)
            // 将竞价失败的原始广告请求结果存放到缓存管理器中
            MediaCacheManager.cacheMedia(targetAdBase)
        }
        // 在竞价缓存管理器中反馈本次请求结果
        MediaBiddingCacheManage.completeRequest(
            positionLog.requestId,
            winningAdBase.sortIndex,
            winningAdBase.placementId,
            winningAdBase.biddingInfo.tacticsType
        )
    }

    /**
     * 创建竞价结果
     */
    private fun createBiddingSuccessData(
        maxBaseAd: MediaAdBase? = null,
        sortIndex: Int
    ): BiddingSuccessData {
        // 存在次高价广告时上报次高价广告的数据和平台标识，没有的话按自身价格折算
        val price = maxBaseAd?.sortIndex ?: (sortIndex * MediaBiddingPriceManager.randomDiscountRate()).toInt()
        // Without a runner-up, the price is sortIndex times randomDiscountRate, truncated by
        // toInt; at a rate of 0.9, a price of 100 gives 90. Platform and type then fall back to
        // fixed labels.
        val platform = maxBaseAd?.placementId ?: "CSJ"
        val type = maxBaseAd?.biddingInfo?.tacticsType ?: "Parallel"
        return BiddingSuccessData(price, platform, type)
    }

    /**
     * 反馈广告位的竞价失败信息
     *
     * @param adBase 将竞价失败的广告
     * @param notifyData 竞价成功的广告
     */
    private fun notifyBiddingLoss(adBase: MediaAdBase, notifyData: MediaAdBase) {
        // A loser with the same placementId as the winner lost to its own side, split by whether
        // the winner was a bidding ad. Any other placement means another partner won.
        val notifyType = when {
            adBase.placementId == notifyData.placementId -> {
                if (notifyData.biddingInfo.tacticsType == "Bidding")
                    BiddingFailedType.LossToOwnBidding else BiddingFailedType.LossToOwnSlot
            }
            else -> BiddingFailedType.LossToOtherPartner
        }
        // Every notice uses LowPrice with the winner's price and placement.
        BiddingFailedData(notifyType, BiddingFailedReason.LowPrice, notifyData.sortIndex, notifyData.placementId).apply {
            setIncludeBiddingResult(true)
        }.let { adBase.onBiddingFailed(it) }
    }

    /**
     * 通知所有广告竞价结果
     *
     * @param losingImpl 竞价失败的广告
     * @param notifyAd 竞价成功的广告
     */
    private fun notifyBiddingLosses(losingImpl: HashSet<MediaAdBase>, notifyAd: MediaAdBase) {
        if (losingImpl.isEmpty()) {
            return
        }
        for (adBase in losingImpl) {
            // 仅处理Bidding广告位竞价结果
            if (adBase.biddingInfo.tacticsType != "Bidding") {
                continue
            }
            MediaPrivateLogger.debug(logTag, "竞价失败的广告价格为: eCPM=${adBase.sortIndex}, SlotKey=${adBase.slotConfig?.key}")
            notifyBiddingLoss(adBase, notifyAd)
        }
    }

    /**
     * 处理请求结果缓存中剩余的广告
     *
     */
    private fun handleMediaRequestResultCache() {
        // 无缓存广告位则不进行广告过滤逻辑
        if (mediaRequestResultCache.isEmpty()) {
            return
        }
        // 高价值缓存模式下销毁价格不高于缓存底价的竞价广告，其余广告存缓存
        val highPrice = positionConfig.highPriceCacheFloor.coerceAtLeast(
            highPriceTactics?.takeIf { it.checkParamsValidity() }?.let { tacticsConfig ->
                val slotConfigList = tacticsConfig.slotConfigList
                // highPrice is the larger of highPriceCacheFloor and the top slotPrice of a valid
                // highPriceTactics, or 0 if that is absent or invalid. With a floor of 100 and
                // slots at 80 and 150, it is 150.
                var maxPrice: Int? = null
                for (config in slotConfigList) {
                    if (maxPrice == null || maxPrice < config.slotPrice) {
                        maxPrice = config.slotPrice
                    }
                }
                maxPrice
            } ?: 0
        )

        while (true) {
            val mediaCore = mediaRequestResultCache.poll() ?: break
            // Drains the whole pool. Non-bidding ads go to MediaCacheManager, as do all ads when
            // highPriceCacheMode is off. A bidding ad is kept only if its slotConfig.price, not
            // sortIndex, is strictly above highPrice: with 150, an ad at 150 is destroyed and one
            // at 151 kept. A missing slotConfig counts as 0.
            if (mediaCore.biddingInfo.tacticsType != "Bidding"
                || !positionConfig.highPriceCacheMode || (mediaCore.slotConfig?.price ?: 0) > highPrice
            ) {
                MediaCacheManager.cacheMedia(mediaCore)
            } else {
                runMainThread {
                    // destroy is posted to the main thread; the ad has already left the pool.
                    mediaCore.destroy()
                }
            }
        }
    }


    /**
     * 请求平台获取聚合广告位信息
     *
     * @param iPlatform 待执行的平台实例
     * @param requestCallback 广告代码位加载回调
     */
    protected abstract fun requestPlatform(
        iPlatform: IPlatform,
        requestCallback: MediaRequestCallback<T>
    )

    /**
     * 设置动态流量状态并加入待执行的流量策略配置
     */
    private fun prepareDynamicState() {
        // 设置本地请求状态
        positionLog.dynamicState = if (positionConfig.dynamicModeSwitch) 1 else 0
        // Copies the dynamic-mode state into the position log before any tactic runs.
        // dynamicStartIndex and dynamicInitialState must be set before startPositionLoad for them
        // to be logged and used by onAdDealSuccess.
        positionLog.dynamicStartIndex = dynamicStartIndex
        positionLog.dynamicInitialState = if (dynamicInitialState) 1 else 0
        // The queue is filled only here, so an empty validTacticsConfigList leaves only the
        // bidding path.
        executeTacticsConfigQueue.addAll(validTacticsConfigList)
    }

    /**
     * 聚合广告位策略请求执行方法
     */
    protected fun startPositionLoad(slotRequestParams: SlotRequestParams) {
        MediaPrivateLogger.info(logTag, "开始处理广告位配置: PositionKey=${positionConfig.key}")
        // 设置动态流量状态
        if (validTacticsConfigList.isNotEmpty()) {
            prepareDynamicState()
        }
        // 校验既无有效竞价策略也无待执行流量策略的配置
        hasValidBiddingTactics = checkBiddingTacticsValidity()
        if (!hasValidBiddingTactics && executeTacticsConfigQueue.isEmpty()) {
            // Error 30005 marks a configuration problem, distinct from the 30006 no-fill result.
            invokePositionRequestFailed(
                30005,
                "聚合广告位策略配置信息异常: PositionKey=${positionConfig.key}"
            )
            return
        }
        // 无待执行流量策略时等待竞价流量策略请求结果
        waitingForBidding = executeTacticsConfigQueue.isEmpty()
        // 请求Bidding流量策略的聚合广告信息
        if (hasValidBiddingTactics) {
            // Bidding starts before the first queued tactic, so its timer and counters are set
            // before loadNextTactics can find an empty pool and check biddingFinished.
            biddingTactics?.let { processBiddingTactics(it, slotRequestParams) }
        }
        // 请求Parallel/Bottom流量策略的聚合广告信息
        if (executeTacticsConfigQueue.isNotEmpty()) {
            loadNextTactics(slotRequestParams)
        }
        // The position timer is scheduled last. If a result was already delivered during the calls
        // above, onPositionRequestTimeout sees positionResponded and returns.
        if (positionConfig.positionRequestTimeout > 0) {
            val durationTime = positionConfig.positionRequestTimeout
            MediaPrivateLogger.info(
                logTag,
                "延时处理广告位请求超时功能: Timeout=${durationTime}"
            )
            // 新建广告位请求超时定时任务
            val timeoutTask = Runnable { onPositionRequestTimeout() }
            positionTimeoutTask = timeoutTask
            runMainThreadDelay(durationTime, timeoutTask)
        }
    }

    /**
     * 广告位控制请求超时，返回已请求的结果
     */
    private fun onPositionRequestTimeout() {
        // Not synchronized itself. It relies on positionResponded, and on the lock and
        // resultHandled guard inside handleMediaResult.
        if (positionResponded.get()) {
            MediaPrivateLogger.info(
                logTag,
                "广告位请求已响应，忽略广告位请求超时功能: Timeout=${positionConfig.positionRequestTimeout}"
            )
            return
        }
        MediaPrivateLogger.info(
            logTag,
            "处理广告位瀑布流请求超时: Timeout=${positionConfig.positionRequestTimeout}，CacheCount=${mediaRequestResultCache.size}"
        )
        // 查询已请求成功的数据结果
        val mediaResult = mediaRequestResultCache.poll()
        // The best pooled ad is delivered even while tactics or bidding are still running. Their
        // later results go to MediaCacheManager through onSlotRequestSuccess.
        if (mediaResult != null) {
            MediaPrivateLogger.info(
                logTag,
                "从请求缓存结果中获取到广告: SlotKey=${mediaResult.slotConfig?.key}, RequestKey=${mediaResult.biddingInfo.requestId}"
            )
            // 向上层传递广告实体信息
            handleMediaResult(mediaResult as T)
            return
        }
        // 剩余流量策略超时，执行广告请求失败回调
        invokePositionRequestFailed(
            30006,
            "聚合广告位请求超时，无第三方广告平台进行填充: " +
                    "Timeout=${positionConfig.positionRequestTimeout}, PositionKey=${positionConfig.key}"
        )
    }

    /**
     * 请求聚合广告位执行可用的流量策略配置，进行可用配置的竞争
     *
     * @param slotConfig 待执行请求的代码位配置
     * @param tacticsConfig 可用的流量策略配置信息
     * @param slotRequestParams 广告位加载参数配置信息
     */
    private fun executeSlotConfigRequest(
        slotConfig: MediaSlotConfig,
        tacticsConfig: MediaTacticsConfig,
        slotRequestParams: SlotRequestParams
    ) {
        // A fresh MediaLoaderParams per slot carries the tactic id and type that
        // onSlotRequestFailed uses to route and filter a failure.
        val mediaRequestInfo = createMediaRequestInfo(tacticsConfig)
        // 当代码位对应平台SDK未注册时直接触发加载失败的错误信息处理逻辑
        if (!PlatformRegistry.platforms.containsKey(slotConfig.slotPlatform)) {
            MediaEventReporter.reportError(
                slotConfig, mediaRequestInfo, 30007,
                "聚合广告SDK不支持的广告平台: SlotPlatform=${slotConfig.slotPlatform}, From=Loader"
            )
            // Failing synchronously here keeps the completion count equal to the slot count, even
            // for slots that never reach a platform.
            onSlotRequestFailed(slotConfig, mediaRequestInfo, slotRequestParams)
            return
        }
        // 当代码位的请求次数超过限定数时直接触发加载失败的错误信息处理逻辑
        if (MediaSlotRequestManager.isRequestLimited(slotConfig, positionConfig)) {
            MediaPrivateLogger.warn(logTag, "代码位连续请求失败，已限制代码位请求: SlotKey=${slotConfig.key}")
            onSlotRequestFailed(slotConfig, mediaRequestInfo, slotRequestParams)
            return
        }
        // 根据代码位平台信息获取到指定的平台，未获取到平台时判定为请求失败
        val platform = PlatformRegistry.platforms[slotConfig.slotPlatform]
        // A registered key can still map to a null instance, which is reported separately.
        if (platform == null) {
            MediaEventReporter.reportError(
                slotConfig, mediaRequestInfo, 30007,
                "聚合广告SDK广告平台实例为空: SlotPlatform=${slotConfig.slotPlatform}, From=Loader"
            )
            onSlotRequestFailed(slotConfig, mediaRequestInfo, slotRequestParams)
            return
        }
        slotConfig.mediaSlotLog = MediaSlotLog(slotConfig, mediaRequestInfo, positionLog.requestId)
        MediaPrivateLogger.info(
            logTag,
            "处理代码位请求: TacticsKey=${tacticsConfig.key}, SlotKey=${slotConfig.key}, SlotPrice=${slotConfig.slotPrice}"
        )
        // The platform request runs on a background thread. Callbacks may come from any thread,
        // which is why the handlers they reach are synchronized.
        runBackgroundThread {
            // Success routing uses the captured tacticsConfig, and failure routing the captured
            // mediaRequestInfo.
            val mediaRequestCallback = MediaRequestCallback(
                activity,
                slotConfig,
                slotRequestParams,
                mediaRequestInfo,
                object : MediaRequestListener<T> {
                    override fun onRequestSuccess(result: T) {
                        onSlotRequestSuccess(result, slotConfig, tacticsConfig)
                    }

                    override fun onRequestFailed(code: Int, message: String?) {
                        onSlotRequestFailed(slotConfig, mediaRequestInfo, slotRequestParams)
                    }
                }
            )
            // Subclasses answer through mediaRequestCallback for the counters to advance. If a
            // request never answers, only the tactic timer or the position timer ends the wait.
            requestPlatform(platform, mediaRequestCallback)
        }
    }

    /**
     * 默认构建的广告加载参数信息
     */
    private fun createMediaRequestInfo(tacticsConfig: MediaTacticsConfig): MediaLoaderParams {
        // positionConfig supplies the position-level fields, tacticsConfig the per-tactic ones,
        // and positionLog the requestId shared by every slot request in this load.
        return MediaLoaderParams().apply {
            positionId = positionConfig.positionId
            positionName = positionConfig.positionName
            groupId = positionConfig.groupId
            groupName = positionConfig.groupName
            policyId = positionConfig.policyId
            policyName = positionConfig.policyName
            nestedState = positionConfig.nestedState
            tacticsId = tacticsConfig.tacticsId
            tacticsType = tacticsConfig.tacticsType
            tacticsIndex = tacticsConfig.tacticsIndex
            requestTimeout = tacticsConfig.requestTimeout
            highPriceCacheMode = positionConfig.highPriceCacheMode
            positionExtraParams = positionConfig.positionExtraParams
            positionConfigVerify = positionConfig.positionConfigVerify
            biddingMinimumPrice = positionConfig.biddingMinimumPrice
            slotMediaCacheTimeout = positionConfig.slotMediaCacheTimeout
            slotMediaRequestCount = positionConfig.slotMediaRequestCount
            requestId = positionLog.requestId
        }
    }
}
