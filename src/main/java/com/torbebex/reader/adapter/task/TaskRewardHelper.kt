/*
 * Gates and starts rewarded-ad tasks for four ad sources (YLH, BQT, CSJ and a merged source), each
 * with its own config field, task field and helper object. A check method (canShowYlhAd,
 * canShowBqtAd, canShowCsjAd, loadMergeConfigAndCheck) loads the config and tests cooldown and
 * daily show count. The matching request method then records the task and either reuses the
 * helper's cached media or starts a new request. The check must run first, because the request
 * reads the loaded config for its position id. All state lives in this singleton, so later calls
 * overwrite earlier ones.
 */
package com.torbebex.reader.adapter.task

import android.app.Activity
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.model.YLHRewardTaskConfig
import com.renrezo.base.utils.YouthLogger
import com.media.vortex.basic.bridge.task.VortexFlowMediaTask

/**
 * 广告类型任务辅助类
 */
object TaskRewardHelper {

    private val TAG: String = TaskRewardHelper::class.java.simpleName


    /**
     * Assigned only by canShowYlhAd and stays null until that runs; requestYlhReward reads it only
     * for the position id.
     */
    private var ylhConfig: YLHRewardTaskConfig? = null;
    /**
     * Overwritten on every requestYlhReward call, before any early return, so it holds the latest
     * task even when no request is made.
     */
    var ylhRewardTask: TaskCenterItem? = null;

    fun requestYlhReward(activity: Activity, rewardTask: TaskCenterItem, callback: () -> Unit) {
        ylhRewardTask = rewardTask
        // Returning here never calls the callback, so a caller tapping twice gets a single
        // notification at most.
        if (TaskRewardHelperYLH.isRequesting()) {
            YouthLogger.debug(TAG, "优量汇广告任务请求中，请稍等～");
            return
        }
        // A cached entry is reused only if media exists, is available, is not consumed and has a
        // task; failing any one of these falls through to a fresh request.
        if (TaskRewardHelperYLH.getCachedMedia() != null && TaskRewardHelperYLH.isCacheAvailable()
            && !TaskRewardHelperYLH.isCacheConsumed()
            && TaskRewardHelperYLH.getCachedTask() != null
        ) {
            YouthLogger.debug(TAG, "缓存中的优量汇广告任务有效～");
            // The callback takes no arguments, so a caller has to fetch the media from
            // TaskRewardHelperYLH itself.
            if (TaskRewardHelperYLH.getCachedMedia() != null) {
                callback()
            }
            return
        }
        //开始新的请求
        val positionId = ylhConfig?.youthMediaConfig?.listFlowPositionId ?: "";
        // The callback fires only if the request leaves media in the cache, so a failed load ends
        // without any notification.
        TaskRewardHelperYLH.requestMedia(activity, positionId) {
            if (TaskRewardHelperYLH.getCachedMedia() != null) {
                callback()
            }
        }
    }

    fun canShowYlhAd(): Boolean {
        ylhConfig = ModuleMediaConfigHelper.getYlhRewardTaskConfig();
        if (ylhConfig == null) {
            YouthLogger.debug(TAG, "优量汇广告任务配置为Null～");
            return false
        }
        // Cooldown is checked before the show count, so a cooling-down source returns false even
        // with shows left.
        if (!TaskRewardHelperYLH.isCooldownFinished()) {
            YouthLogger.debug(TAG, "优量汇广告任务冷却中～");
            return false
        }

        val commonParamsUtil = CommonParamsUtil.ylhTaskShowRecord()
        val showCount = commonParamsUtil.value
        // A missing dayLimitTimes defaults to 3. Because the comparison is strictly greater-than,
        // a count of 3 passes, and only 4 or more is rejected.
        val showLimit = ylhConfig?.dayLimitTimes ?: 3
        if (showCount > showLimit) {
            YouthLogger.warn(TAG, "优量汇广告任务展示次数超过限制～")
            return false
        }
        return true;
    }

    /**
     * Filled only by canShowBqtAd; requestBqtReward uses it just for the position id, and it is
     * empty if the check has not run.
     */
    private var bqtConfig: YLHRewardTaskConfig? = null;
    var bqtRewardTask: TaskCenterItem? = null;

    fun canShowBqtAd(): Boolean {
        bqtConfig = ModuleMediaConfigHelper.getBqtRewardTaskConfig();
        if (bqtConfig == null) {
            YouthLogger.debug(TAG, "百青藤广告任务配置为Null～");
            return false
        }
        if (!TaskRewardHelperBQT.isCooldownFinished()) {
            YouthLogger.debug(TAG, "百青藤广告任务冷却中～");
            return false
        }

        val commonParamsUtil = CommonParamsUtil.bqtTaskShowRecord()
        val showCount = commonParamsUtil.value
        val showLimit = bqtConfig?.dayLimitTimes ?: 3
        if (showCount > showLimit) {
            YouthLogger.warn(TAG, "百青藤广告任务展示次数超过限制～")
            return false
        }
        return true;
    }

    fun requestBqtReward(activity: Activity, rewardTask: TaskCenterItem, callback: () -> Unit) {
        bqtRewardTask = rewardTask
        // This follows the same in-flight guard and cache-reuse order as requestYlhReward, but
        // against TaskRewardHelperBQT.
        if (TaskRewardHelperBQT.isRequesting()) {
            YouthLogger.debug(TAG, "百青藤广告任务请求中，请稍等～");
            return
        }
        if (TaskRewardHelperBQT.getCachedMedia() != null && TaskRewardHelperBQT.isCacheAvailable()
            && !TaskRewardHelperBQT.isCacheConsumed()
            && TaskRewardHelperBQT.getCachedTask() != null
        ) {
            YouthLogger.debug(TAG, "缓存中的百青藤广告任务有效～");
            if (TaskRewardHelperBQT.getCachedMedia() != null) {
                callback()
            }
            return
        }
        //开始新的请求
        val positionId = bqtConfig?.youthMediaConfig?.listFlowPositionId ?: "";
        TaskRewardHelperBQT.requestMedia(activity, positionId) {
            if (TaskRewardHelperBQT.getCachedMedia() != null) {
                callback()
            }
        }
    }

    /**
     * Filled only by canShowCsjAd; without that call, requestCsjReward requests with an empty
     * position id.
     */
    private var csjConfig: YLHRewardTaskConfig? = null;
    var csjRewardTask: TaskCenterItem? = null;

    fun requestCsjReward(activity: Activity, rewardTask: TaskCenterItem, callback: () -> Unit) {
        csjRewardTask = rewardTask
        if (TaskRewardHelperCSJ.isRequesting()) {
            YouthLogger.debug(TAG, "穿山甲广告任务请求中，请稍等～");
            return
        }
        if (TaskRewardHelperCSJ.getCachedMedia() != null && TaskRewardHelperCSJ.isCacheAvailable()
            && !TaskRewardHelperCSJ.isCacheConsumed()
            && TaskRewardHelperCSJ.getCachedTask() != null
        ) {
            YouthLogger.debug(TAG, "缓存中的穿山甲广告任务有效～");
            if (TaskRewardHelperCSJ.getCachedMedia() != null) {
                callback()
            }
            return
        }
        // Only the CSJ request re-checks cooldown before a fresh request. It comes after the cache
        // test, so a valid cached ad is still handed out during cooldown.
        if (!TaskRewardHelperCSJ.isCooldownFinished()) {
            YouthLogger.debug(TAG, "穿山甲广告任务冷却中～");
            return
        }
        //开始新的请求
        val positionId = csjConfig?.youthMediaConfig?.listFlowPositionId ?: "";
        TaskRewardHelperCSJ.requestMedia(activity, positionId) {
            if (TaskRewardHelperCSJ.getCachedMedia() != null) {
                callback()
            }
        }
    }


    fun canShowCsjAd(): Boolean {
        csjConfig = ModuleMediaConfigHelper.getCsjRewardTaskConfig();
        if (csjConfig == null) {
            YouthLogger.debug(TAG, "穿山甲广告任务配置为Null～");
            return false
        }
        if (!TaskRewardHelperCSJ.isCooldownFinished()) {
            YouthLogger.debug(TAG, "穿山甲广告任务冷却中～");
            return false
        }

        val commonParamsUtil = CommonParamsUtil.csjTaskShowRecord()
        val showCount = commonParamsUtil.value
        val showLimit = csjConfig?.dayLimitTimes ?: 3
        if (showCount > showLimit) {
            YouthLogger.warn(TAG, "穿山甲广告任务展示次数超过限制～")
            return false
        }
        return true;
    }


    /**
     * Set only by loadMergeConfigAndCheck, the merged source's counterpart to the canShow methods.
     */
    private var mergeConfig: YLHRewardTaskConfig? = null;
    var mergeRewardTask: TaskCenterItem? = null;

    /**
     * 合并的广告任务
     *
     */
    fun requestMergeReward(activity: Activity, rewardTask: TaskCenterItem, callback: () -> Unit) {
        mergeRewardTask = rewardTask
        if (TaskRewardHelperMarge.isRequesting()) {
            YouthLogger.debug(TAG, "合并的广告任务请求中，请稍等～");
            return
        }
        if (TaskRewardHelperMarge.getCachedMedia() != null && TaskRewardHelperMarge.isCacheAvailable()
            && !TaskRewardHelperMarge.isCacheConsumed()
            && TaskRewardHelperMarge.getCachedTask() != null
        ) {
            // The cached task is fetched again only to log which source it came from (taskFrom).
            val task = TaskRewardHelperMarge.getCachedTask()
            YouthLogger.debug(TAG, "缓存中合并的广告任务有效: " + task?.taskFrom);
            if (TaskRewardHelperMarge.getCachedMedia() != null) {
                callback()
            }
            return
        }
        val positionId = mergeConfig?.youthMediaConfig?.listFlowPositionId ?: "";
        TaskRewardHelperMarge.requestMedia(activity, positionId) {
            if (TaskRewardHelperMarge.getCachedMedia() != null) {
                callback()
            }
        }
    }


    /**
     * 检查合并的广告任务参数
     * 设置配置
     * 冷却时间
     * 展示次数
     */
    fun loadMergeConfigAndCheck(): Boolean {
        mergeConfig = ModuleMediaConfigHelper.getMergeRewardTaskConfig();
        if (mergeConfig == null) { //合并的广告任务配置
            YouthLogger.debug(TAG, "合并的广告任务配置为Null～")
            return false
        }
        if (!TaskRewardHelperMarge.isCooldownFinished()) { //合并的广告任务冷却时间
            YouthLogger.debug(TAG, "合并的广告任务冷却中～")
            return false
        }
        //合并的广告任务展示次数
        val commonParamsUtil = CommonParamsUtil.mergeTaskShowRecord()
        val showCount = commonParamsUtil.value
        val showLimit = mergeConfig?.dayLimitTimes ?: 3
        if (showCount > showLimit) {
            YouthLogger.warn(TAG, "合并的广告任务展示次数超过限制～")
            return false
        }
        return true
    }


    /**
     * 验证缓存任务的有效性
     */
    fun isCacheTaskValid(ylhRewardTask: VortexFlowMediaTask?): Boolean {
        // A null task or null taskAction becomes "0" and yields false. Only the action strings "1"
        // and "2" count as valid. The parameter shadows the ylhRewardTask property, whatever
        // source the task comes from.
        return when (ylhRewardTask?.taskAction ?: "0") {
            "1", "2" -> true
            else -> false
        }
    }


}
