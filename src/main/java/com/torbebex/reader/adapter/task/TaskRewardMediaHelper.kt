/*
 * The four singletons at the end each hold one ad task's state, so every row bound to the same
 * helper shares its cached ad, its timers and its pending trial. requestMedia loads a feed ad and
 * stamps its load time. onMediaClick stamps the click and marks the ad used, and the next onResume
 * judges the trial against that click. Cache availability and click cooldown compare the current
 * time with these stamps, using intervals from the module media config.
 */
package com.torbebex.reader.adapter.task

import android.app.Activity
import com.calmeno.novel.dialog.CommonRewardDialog
import com.media.vortex.basic.bridge.task.VortexFlowMediaTask
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.model.YLHRewardTaskConfig
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.utils.ToastUtil
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.basic.utils.params.helper.ParamsHelper
import com.torbebex.reader.module.home.HomeActivity
import net.ralterio.kit.mob.loader.MobListFlowMediaLoaderHelper

/**
 * One ad task of the task centre: the feed ad loaded for its row, and the trial that starts when
 * the ad is clicked. Back in the task centre (onResume) a trial of at least the configured seconds
 * claims the task's reward; a shorter one gets nothing.
 */
open class TaskRewardMediaHelper(
    private val taskFrom: String,
    private val config: () -> YLHRewardTaskConfig?,
    private val rewardTask: () -> TaskCenterItem?,
    private val showRecord: () -> ParamsHelper.ParamsTodayInt
) {
    /**
     * Non-null only while a request is in flight; both outcomes clear it.
     */
    private var loader: MobListFlowMediaLoaderHelper? = null
    private var media: VortexFlowMedia? = null
    private var task: VortexFlowMediaTask? = null
    /**
     * Both stamps start at 0. Before any load isCacheAvailable is false, and before any click
     * isCooldownFinished is true.
     */
    private var loadTime = 0L
    private var clickTime = 0L
    private var consumed = false
    private var trialPending = false
    private var couponText = ""

    private val mediaConfig get() = ModuleMediaConfigHelper.config

    fun isRequesting() = loader != null

    fun getCachedMedia() = media

    fun getCachedTask() = task

    /**
     * The server task the ad pays for; its score is the reward shown on the row.
     */
    fun getRewardConfig() = rewardTask()

    /**
     * For example, with a show interval of 300 an ad loaded 200 seconds ago is available, and one
     * loaded 301 seconds ago is not.
     */
    fun isCacheAvailable() = System.currentTimeMillis() - loadTime < mediaConfig.taskListFlowShowInterval * 1000L

    fun isCacheConsumed() = consumed

    fun isCooldownFinished() = System.currentTimeMillis() - clickTime >= mediaConfig.taskListFlowClickRefreshInterval * 1000L

    fun requestMedia(activity: Activity, positionId: String, callback: () -> Unit) {
        loader = MobListFlowMediaLoaderHelper()
        // A failed load keeps any ad cached earlier. Only a success replaces it, clears consumed
        // and adds one to today's show record.
        loader?.requestMedia(
            activity = activity,
            sceneId = "",
            positionId = positionId,
            showLoading = false,
            onAdNotReady = { _, _ ->
                loader = null
                callback()
            },
            onAdSuccess = { loaded ->
                media = loaded
                task = VortexFlowMediaTask("0", taskFrom, "浏览", trialMillis())
                loadTime = System.currentTimeMillis()
                consumed = false
                loader = null
                showRecord().let { it.value = it.value + 1 }
                callback()
            }
        )
    }

    /**
     * The ad was clicked: its trial starts and the ad is used up.
     */
    fun onMediaClick() {
        clickTime = System.currentTimeMillis()
        // trialPending lets onResume tell a return from the ad apart from any other resume.
        trialPending = true
        consumed = true
    }

    fun loadCoupon(activity: Activity) {
        // With a 15-second trial and a task score of 50 this reads "体验15秒可领50金币"; with no reward
        // task it is empty.
        couponText = rewardTask()?.let { "体验${trialMillis() / 1000}秒可领${it.score}金币" } ?: ""
    }

    fun getCouponText() = couponText

    fun onResume(activity: Activity) {
        if (!trialPending) return
        // The flag is cleared before any check, so only the first resume after a click is judged,
        // even when the task is missing or the trial was too short.
        trialPending = false
        val task = rewardTask() ?: return
        // With a 15-second trial, coming back 10 seconds after the click only shows the toast.
        if (System.currentTimeMillis() - clickTime < trialMillis()) {
            ToastUtil.showToast("体验时间不足，未获得奖励~")
            return
        }
        ApiService.requestService.commonReward(task.rewardAction).handleResponse {
            val reward = it.data
            if (it.checkResultAvailable() && reward != null) {
                CommonRewardDialog.show(activity, reward)
            } else {
                ToastUtil.showToast(it.msg)
            }
            // This runs after both outcomes, so the task state refreshes whether or not the reward
            // was granted.
            HomeActivity.refreshTaskState()
        }
    }

    /**
     * A null config, a null trialTime or a value of 0 or less falls back to 15, giving 15000 ms; a
     * trialTime of 20 gives 20000 ms.
     */
    private fun trialMillis() = (config()?.trialTime?.takeIf { it > 0 } ?: 15) * 1000L
}

/**
 * The four singletons differ only in their tag, config source, server task and daily show record.
 */
object TaskRewardHelperYLH : TaskRewardMediaHelper("YLH", { ModuleMediaConfigHelper.getYlhRewardTaskConfig() }, { TaskRewardHelper.ylhRewardTask }, { CommonParamsUtil.ylhTaskShowRecord() })

object TaskRewardHelperBQT : TaskRewardMediaHelper("BQT", { ModuleMediaConfigHelper.getBqtRewardTaskConfig() }, { TaskRewardHelper.bqtRewardTask }, { CommonParamsUtil.bqtTaskShowRecord() })

object TaskRewardHelperCSJ : TaskRewardMediaHelper("CSJ", { ModuleMediaConfigHelper.getCsjRewardTaskConfig() }, { TaskRewardHelper.csjRewardTask }, { CommonParamsUtil.csjTaskShowRecord() })

object TaskRewardHelperMarge : TaskRewardMediaHelper("Marge", { ModuleMediaConfigHelper.getMergeRewardTaskConfig() }, { TaskRewardHelper.mergeRewardTask }, { CommonParamsUtil.mergeTaskShowRecord() })
