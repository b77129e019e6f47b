/*
 * Shows a withdraw-reward popup at most once per stored counter, with a reward button that plays a
 * media ad and then claims a reward. Static tryShow checks login, a 60-second throttle, the
 * counter from CommonParamsUtil and the new-user guide state, then fetches the video draw config
 * after 200 ms; a non-null result builds and shows the dialog. onCreate increments the counter, so
 * later tryShow calls stop at the counter check once a dialog has been created. After a rewarded
 * ad, the reward is claimed, a toast shows the score, and the config is fetched again to refresh
 * the amount text.
 */
package com.calmeno.novel.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.torbebex.basic.extensions.postMainDelayed
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.helper.NewUserGuideHelper
import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleResponse
import com.renrezo.base.utils.YouthLogger
import com.talrovan.reader.databinding.DialogHomeExitInterceptBinding
import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.ui.dialog.BaseMobMediaDialog
import net.ralterio.kit.utils.user.UserManager

class SwitchTabWithdrawUpDialog(context: Activity, var result: TaskCenterItem) :
    BaseMobMediaDialog(context) {

    private val binding by lazy { DialogHomeExitInterceptBinding.inflate(layoutInflater) }

    companion object {
        fun getTag(): String = "SwitchTabWithdrawUpDialog"
        /**
         * Kept in memory on the companion, so it is shared by all callers and resets with the
         * process; starting at 0 lets the first call pass the throttle.
         */
        var lastShowTime = 0L

        // 请求配置接口
        private fun requestDrawConfig(activity: Activity) {
            ApiService.requestService.requestVideoDrawConfig().handleResponse(
                listener = {
                    onDrawConfigLoaded(activity, it)
                }
            )
        }

        /**
         * When data is null nothing is shown, yet lastShowTime is already stamped and the counter
         * stays unchanged, so the next try can happen after 60 seconds.
         */
        private fun onDrawConfigLoaded(activity: Activity, it: BasicResultV5<TaskCenterItem>) {
            if (it.data != null) {
                val result = it.data!!
                SwitchTabWithdrawUpDialog(activity, result).show()
            }
        }

        fun tryShow(activity: Activity) {
            if (!UserManager.isLoggedIn()) {
                return
            }
            val now = System.currentTimeMillis()
            // 60秒内不重复判断
            if (now - lastShowTime < 60 * 1000) {
                YouthLogger.info(getTag(), "60秒内不重复判断")
                return
            }
            // 每日弹出次数
            val homeExitInterceptWithdrawUpCount =
                CommonParamsUtil.homeExitWithdrawUpCount()
            // Any value above zero blocks the popup; the increment happens in onCreate, not here,
            // so a request that returns no data does not use up the allowance.
            if (homeExitInterceptWithdrawUpCount.value > 0) {
                YouthLogger.info(getTag(), "今日已弹出")
                return
            }
            // 新手引导中不弹出
            val guide = NewUserGuideHelper
            // Blocks only while the guide is running and not finished; either false lets the popup
            // through.
            if (guide.isGuiding() && !guide.isFinished) {
                YouthLogger.info(this.getTag(), "新手引导还没结束，不弹")
                return
            }
            // Stamped before the request is sent, so a failed or empty response still holds off
            // retries for the full 60 seconds.
            lastShowTime = System.currentTimeMillis()
            YouthLogger.info(
                getTag(),
                "请求配置接口，homeExitInterceptWithdrawUpCount=${homeExitInterceptWithdrawUpCount.value}"
            )
            postMainDelayed(200) {
                requestDrawConfig(activity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val homeExitInterceptWithdrawUpCount = CommonParamsUtil.homeExitWithdrawUpCount()
        homeExitInterceptWithdrawUpCount.value = homeExitInterceptWithdrawUpCount.value + 1
        // With both disabled, back presses and outside touches do not close the dialog; only the
        // close and cancel views dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setCenteredContent(binding.root)

        showMoney()

        binding.closeView.setOnClickListener(this::onCloseClick)
        binding.cancelView.setOnClickListener(this::onCancelClick)
        binding.rewardView.setOnClickListener(
            this::onRewardClick
        )
    }

    fun showMoney() {
        binding.moneyView.text = result.money
    }

    /**
     * Only the text is updated; result is not replaced, so later reward clicks still use the
     * original youthMediaConfig and rewardAction.
     */
    fun refreshMoney() {
        ApiService.requestService.requestVideoDrawConfig().handleResponse(
            listener = {
                showMoneyFromConfig(it)
            }
        )
    }

    private fun showMoneyFromConfig(it: BasicResultV5<TaskCenterItem>) {
        val data = it.data ?: return
        binding.moneyView.text = data.money
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onRewardClick(view: View) {
        // 走激励视频广告
        val ym = result.youthMediaConfig
        if (ym != null) {
            requestMixedMedia(
                ym.mediaSceneId ?: "",
                ym.mixedPositionId ?: "",
                true,
                null
            ) { it, extra -> onAdRewarded(it, extra) }
        }
    }

    private fun onAdRewarded(rewarded: Boolean, extra: YouthMediaExtra?) {
        // If the ad did not reward, no claim request is sent; extra is not read.
        if (rewarded) {
            // 领取奖励请求
            ApiService.requestService.commonReward(result.rewardAction).handleResponse(
                listener = {
                    handleRewardResult(it)
                }
            )
        }
    }

    /**
     * The toast shows only with data, and showRewardToast also skips a null or empty score;
     * refreshMoney runs either way once a response arrives.
     */
    private fun handleRewardResult(it: BasicResultV5<CommonReward>) {
        if (it.data != null) {
            // 触发弹窗
            ToastDialogUtils.showRewardToast("恭喜获得", it.data?.score)
        }

        // 更新内容里面的金额（从接口重新拉取配置）
        refreshMoney()
    }

}
