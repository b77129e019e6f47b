/*
 * Shows a cached feed ad as one reward-task row, either as a coupon card or as an app/media card,
 * and wires up its clicks and event reports. bind() first collapses the ad container to 1px and
 * resets the action button, then showRewardMedia() reads the task config and, only when
 * TaskRewardHelperYLH holds cached media, showMedia() fills the view. showMedia() picks the coupon
 * or media layout from the ad's coupon params, restores the 64dp height and registers the
 * clickable views. TaskRewardHelperYLH supplies the shared state that every step reads: cached
 * media, cached task, reward config and coupon text.
 */
package com.torbebex.reader.adapter.task

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.torbebex.basic.BasicAnimations
import com.torbebex.basic.BasicResource
import com.torbebex.basic.extensions.postMainDelayed
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.manager.report.ReportManager
import com.mitabex.basic.ext.findFragmentActivity
import com.mitabex.basic.ext.ifNullOrEmpty
import com.mitabex.basic.ext.isNullOrZero
import com.mitabex.basic.ext.toStringOrEmpty
import com.mitabex.basic.model.YLHRewardTaskConfig
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.YouthLogger
import com.google.gson.JsonObject
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ItemTaskRewardTaskDailyBinding
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.orhanobut.logger.Logger
import net.ralterio.kit.mob.extension.reportMediaEvent
import net.ralterio.kit.utils.loadCroppedRounded

class TaskRewardTaskHolderYLH(private val binding: ItemTaskRewardTaskDailyBinding) :
    RecyclerView.ViewHolder(binding.root) {
    private val logTag = "TaskRewardTaskHolderYLH"

    private var trialTime = 15

    /**
     * 隐藏提示文案
     */
    private fun hideTimer(ylh: TaskRewardTaskHolderYLH) {
        // Uses INVISIBLE rather than GONE, so the tips view keeps its space and the row does not
        // reflow when the hint disappears.
        ylh.binding.tips.visibility = View.INVISIBLE
    }

    /**
     * 展示媒体
     */
    private fun showRewardMedia(activity: Activity) {
        // 配置为空，数据没请求到数据
        val config: YLHRewardTaskConfig = ModuleMediaConfigHelper.getYlhRewardTaskConfig() ?: run {
            // With no config the method returns before touching tips or the container, so the row
            // stays at the 1px height set by bind().
            YouthLogger.debug(logTag, "优量汇广告任务配置为Null～")
            return
        }

        // Tips start hidden; showMedia() shows them again only when the helper has coupon text.
        binding.tips.visibility = View.INVISIBLE
        // The lambda reads the cached media again, so it does nothing if the cache empties between
        // the check below and the call.
        val showMediaFun = {
            TaskRewardHelperYLH.getCachedMedia()?.let {
                showMedia(activity, it, config)
            }
        }

        // 展示媒体
        if (TaskRewardHelperYLH.getCachedMedia() != null) {
            showMediaFun.invoke()
        }
    }

    /**
     * 绑定媒体内容
     */
    @SuppressLint("SetTextI18n")
    private fun bindMediaView(
        media: VortexFlowMedia,
        config: YLHRewardTaskConfig
    ) {
        // Media layout and coupon layout share the row, so exactly one of them is visible after a
        // bind.
        binding.container.visibility = View.VISIBLE
        binding.coupon.visibility = View.GONE

        binding.icon.loadCroppedRounded(media.icon, 8, R.drawable.icon_media_default, R.drawable.icon_media_default)

        // The score badge is hidden when the reward score is null or 0; the fallback of 10 below
        // applies only if the config changes to null between the two reads.
        val rewardScore = TaskRewardHelperYLH.getRewardConfig()?.score
        var tempScoreLength = 0f
        if (rewardScore.isNullOrZero()) {
            binding.scoreLayout.visibility = View.GONE
        } else {
            val score = (TaskRewardHelperYLH.getRewardConfig()?.score ?: 10).toString()
            binding.score.text = score
            binding.scoreLayout.visibility = View.VISIBLE
            // The badge text width in px, which is later subtracted from the room left for the
            // title.
            tempScoreLength = binding.score.paint.measureText(score)
        }
        val actionDesc = TaskRewardHelperYLH.getCachedTask()?.taskActionPrompt ?: "浏览"
        // For example, the default prompt plus an ad with an empty title gives "浏览应用".
        val titleText = "$actionDesc${media.title.ifNullOrEmpty { getAppLabel() }}"
        val textLength = binding.title.paint.measureText(titleText)
        binding.title.text = titleText

        // 媒体下方文案
        val bottomRemarkContent = when (TaskRewardHelperYLH.getCachedTask()?.taskAction) {
            "1", "2" -> "安装并体验"
            "6" -> "观看短剧"
            else -> "浏览"
        } + "${config.trialTime}秒" + media.appName.ifNullOrEmpty { getMediaTitle(media) }
        binding.appInfo.text = bottomRemarkContent

        // 媒体按钮文案
        binding.action.text = "去完成"
        // 单位：px
        val availableWidth = BasicResource.screenWidth - tempScoreLength -
                BasicResource.toPxValue(200)

        // Example: a 1080px screen, a 30px score and 200dp = 600px at 3x density leave 450px, so a
        // 500px title is narrowed to 450px.
        if (textLength > availableWidth) {
            val params = binding.title.layoutParams as ConstraintLayout.LayoutParams
            params.width = availableWidth.toInt()
            binding.title.layoutParams = params
        }
    }

    /**
     * Brings the container back to its full 64dp height once showMedia() has bound content into
     * it.
     */
    private fun restoreMediaContainer() {
        val params = binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams
        params.height = BasicResource.toPxValue(64)
        binding.mobMediaContainer.layoutParams = params
    }

    /**
     * Collapses the container to 1px instead of hiding it, so the row takes almost no space until
     * an ad is bound.
     */
    private fun shrinkMediaContainer() {
        val params = binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams
        params.height = BasicResource.toPxValue(1)
        binding.mobMediaContainer.layoutParams = params
    }

    /**
     * 优惠券类型
     */
    @SuppressLint("SetTextI18n")
    private fun bindCouponView(config: YLHRewardTaskConfig, map: HashMap<String, Any>) {
        binding.container.visibility = View.GONE
        binding.coupon.visibility = View.VISIBLE
        Logger.t("ReaderMediaHolder").d("从广告中获取优惠劵信息: ${map.toJsonOrEmpty}")
        // 金额部分
        binding.couponAmount.text = map["coupon_amount"].toString()
        // 优惠券类型
        if ((map["coupon_label"] as String?) == "满减优惠劵") {
            binding.couponLabel.text = "满减劵"
        } else {
            binding.couponLabel.text = "无门槛劵"
        }

        // 阅币 部分
        val tempScoreLength = if (!TaskRewardHelperYLH.getRewardConfig()?.score.isNullOrZero()) {
            val score = (TaskRewardHelperYLH.getRewardConfig()?.score ?: 10).toString()
            binding.couponScore.text = score
            binding.couponScoreLayout.visibility = View.VISIBLE
            binding.couponScore.paint.measureText(score)
        } else {
            binding.couponScoreLayout.visibility = View.GONE
            0f
        }
        val textLength = binding.couponTitle.paint.measureText("限时优惠福利")
        binding.couponTitle.text = "限时优惠福利"
        binding.couponDesc.text = "领券并浏览${config.trialTime}秒可领奖"
        binding.couponAction.text = "去完成"
        // 单位：px
        val availableWidth =
            BasicResource.screenWidth - tempScoreLength - BasicResource.toPxValue(200)

        if (textLength > availableWidth) {
            val params = binding.couponTitle.layoutParams as ConstraintLayout.LayoutParams
            params.width = availableWidth.toInt()
            binding.couponTitle.layoutParams = params
        }
    }

    private fun getMediaTitle(media: VortexFlowMedia): String? {
        return media.title

    }

    private fun getAppLabel() = "应用"


    @SuppressLint("SetTextI18n")
    private fun showMedia(
        activity: Activity,
        media: VortexFlowMedia,
        config: YLHRewardTaskConfig
    ) {
        YouthLogger.debug(logTag, "信息流广告ID: ID=${media.instanceId}")

        media.apply {
            // The trial time in seconds is also written to the cached task as milliseconds, so 15
            // becomes 15000.
            trialTime = config.trialTime
            TaskRewardHelperYLH.getCachedTask()?.viewDuration = config.trialTime * 1000L

            val couponParams = loadMediaCouponParams()
            Logger.t("TaskRewardTaskHolder").d("从广告中获取优惠劵信息: ${couponParams.toJsonOrEmpty}")
            // A non-empty coupon map selects the coupon card; a null or empty one falls back to
            // the media card.
            if (!couponParams.isNullOrEmpty()) {
                bindCouponView(config, couponParams)
            } else {
                bindMediaView(this, config)
            }

            YouthLogger.debug(logTag, "信息流广告价格为: eCPM=${ecpm}")

            // 广告展示、点击监测上报
            insertMediaShowListener { reportShow(this) }
            insertMediaClickListener { reportClick(this) }

            restoreMediaContainer()
            // The coupon card registers the whole coupon view plus its action button as clickable;
            // the media card registers only the action button.
            if (!couponParams.isNullOrEmpty()) {
                // 可点击区域
                media.registerMaterialInteraction(
                    binding.coupon,
                    null,
                    binding.coupon,
                    arrayListOf(binding.couponAction)
                )
            } else {
                // 可点击区域
                media.registerMaterialInteraction(
                    binding.container,
                    null,
                    binding.action,
                    arrayListOf(binding.action)
                )
            }

            // The coupon is loaded before its text is read, so the tips below use whatever text
            // the helper holds after this call.
            TaskRewardHelperYLH.loadCoupon(activity)

            if (TaskRewardHelperYLH.getCouponText().isNotEmpty()) {
                binding.tips.text = TaskRewardHelperYLH.getCouponText()
                binding.tips.visibility = View.VISIBLE
            } else {
                binding.tips.visibility = View.INVISIBLE
            }

            // 提示文案消失计时
            postMainDelayed(5000) {
                hideTimer(this@TaskRewardTaskHolderYLH)
            }

            ReportManager.reportEvent("ylhTask", JsonObject().apply {
                addProperty("scene", "task")
                addProperty("action", "show")
            }.toStringOrEmpty())
        }
    }

    private fun reportShow(media: VortexFlowMedia) {
        media.reportMediaEvent("show")
    }

    /**
     * Lets the helper react to the click first, then sends the app report and the ad's own click
     * event.
     */
    private fun reportClick(media: VortexFlowMedia) {
        TaskRewardHelperYLH.onMediaClick()
        ReportManager.reportEvent("ylhTask", JsonObject().apply {
            addProperty("scene", "task")
            addProperty("action", "click")
        }.toStringOrEmpty())
        media.reportMediaEvent("click")
    }


    fun getBinding(): ItemTaskRewardTaskDailyBinding {
        return binding
    }

    /**
     * Shrinks the container first, so a recycled row shows no stale ad while this bind runs;
     * without a FragmentActivity the method returns and the row stays collapsed.
     */
    fun bind() {
        shrinkMediaContainer()

        val activity =
            binding.root.context.findFragmentActivity() ?: return
        // Cancels any running animation and resets scale and alpha to 1, so the button starts from
        // its normal look on every bind.
        binding.action.clearAnimation()
        BasicAnimations.cancelAnimation(binding.action)
        binding.action.scaleX = 1f
        binding.action.scaleY = 1f
        binding.action.alpha = 1f
        showRewardMedia(activity)
    }
}
