package com.calmeno.novel.manager

import android.app.Activity
import android.content.Context
import com.calmeno.novel.dialog.CommonRewardDialog
import com.calmeno.novel.task.CloneTaskHelper
import com.calmeno.novel.ui.account.WithdrawActivity
import com.mitabex.basic.config.AppConfigHelper
import com.mitabex.basic.router.NavInfo
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.ToastUtil
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.common.loader.ReaderMediaLoaderHelper
import com.torbebex.reader.module.home.HomeActivity

/**
 * Where a task's action leads. Home tabs: 0 shelf, 1 book city, 2 task centre, then the drama tab
 * (only while it is shown) before mine. An action with no page here does nothing.
 */
object NavHelper {

    fun navigate(activity: Activity, item: NavInfo) {
        when (item.action) {
            NavInfo.READ_BOOK, NavInfo.READ_CHAPTER, NavInfo.AUDIO_BOOK, NavInfo.AUDIO_CHAPTER, NavInfo.AUDIO_READ_CHAPTER -> toReadPage(activity)
            NavInfo.NAV_TO_BOOK_SHELF -> HomeActivity.startActivity(activity, 0)
            NavInfo.NAV_TO_BOOK_CITY -> HomeActivity.startActivity(activity, 1)
            NavInfo.NAV_TO_TASK_CENTER -> HomeActivity.startActivity(activity, 2)
            NavInfo.NAV_TO_DRAMA -> if (AppConfigHelper.appConfig.isShowDramaTab()) HomeActivity.startActivity(activity, 3)
            NavInfo.OPEN_WITHDRAW -> openWithdraw(activity)
            NavInfo.NEW_TASK_CHECK_IN -> HomeActivity.openSignIn()
            NavInfo.PLAY_REWARD_VIDEO -> playRewardVideo(activity, item)
        }
    }

    /**
     * The video task: plays the reward video of the task's mixed position (else the module's) and
     * claims the task once the video has rewarded; a video closed early pays nothing.
     */
    private fun playRewardVideo(activity: Activity, item: NavInfo) {
        val config = item.youthMediaConfig
        ReaderMediaLoaderHelper(false).requestAd(activity, config?.mediaSceneId ?: "", config?.mixedPositionId ?: ModuleMediaConfigHelper.rewardUnitId(), true,
            onAdNotReady = { _, _ -> ToastUtil.showToast("广告准备中，请稍后重试~") },
            onAdClosed = { rewarded, extra ->
                if (!rewarded) ToastUtil.showDefaultToast()
                else CloneTaskHelper.requestTaskReward(activity, item.rewardAction, extra.toJsonOrEmpty, true) { CommonRewardDialog.show(activity, it) }
            })
    }

    /**
     * Reading and listening tasks are done from the book shelf.
     */
    fun toReadPage(context: Context) {
        HomeActivity.startActivity(context, 0)
    }

    fun openWithdraw(activity: Activity) {
        WithdrawActivity.startActivity(activity)
    }
}
