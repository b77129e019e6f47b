/*
 * Fills one reward-task row of a RecyclerView with the flow ad cached by the injected
 * TaskRewardMediaHelper, which is TaskRewardHelperMarge by default. resetView is the entry point:
 * it collapses the ad container, clears the action button's animation state, and calls bindTask.
 * bindTask reads the reward task config and, when the helper holds a media, calls bindMedia.
 * bindMedia picks either the coupon layout or the plain ad layout, wires the show and click
 * listeners, registers the clickable views, and shows the helper's coupon tip for five seconds.
 * The score, cached task, coupon text and click handling all come from the shared helper, and
 * bindMedia writes the trial duration back onto its cached task.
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
import com.mitabex.basic.ext.isNullOrZero
import com.mitabex.basic.ext.ifNullOrEmpty
import com.mitabex.basic.ext.toStringOrEmpty
import com.mitabex.basic.model.YLHRewardTaskConfig
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.YouthLogger
import com.google.gson.JsonObject
import com.talrovan.reader.R
import com.talrovan.reader.databinding.ItemTaskRewardTaskDailyBinding
import com.media.vortex.baiQingTeng.BQTFlowMedia
import com.media.vortex.gromore.GMFlowMedia
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.media.vortex.youLiangHui.YLHFlowMedia
import com.orhanobut.logger.Logger
import net.ralterio.kit.mob.extension.reportMediaEvent
import net.ralterio.kit.utils.loadCroppedRounded

/**
 * 福利信息流广告视图ViewHolder; the helper holds the row's ad (the merged YLH+BQT task's, or the BQT task's)
 */
class TaskRewardTaskHolderMarge(
    val binding: ItemTaskRewardTaskDailyBinding,
    private val helper: TaskRewardMediaHelper = TaskRewardHelperMarge,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Log tag used by the YouthLogger calls in bindMedia and bindTask.
     */
    private val tag: String = "TaskRewardTaskHolderMarge"

    /**
     * Starts at 15 and is overwritten with the bound config's trial seconds each time bindMedia
     * runs.
     */
    private var trialTime: Int = 15

    /**
     *绑定优惠券信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindCoupon(config: YLHRewardTaskConfig, map: HashMap<String, Any>) {
        // The coupon and plain ad layouts share one row and only one is visible at a time;
        // bindMediaInfo flips these same two views the other way.
        binding.container.visibility = View.GONE
        binding.coupon.visibility = View.VISIBLE

        Logger.t("ReaderMediaHolder").d("从广告中获取优惠劵信息: ${map.toJsonOrEmpty}")

        //优惠券金额
        binding.couponAmount.text = map["coupon_amount"].toString()

        // Any other label value, including a missing key that reads as null, gets the second
        // label.
        if (map["coupon_label"] as String? == "满减优惠劵") {
            //优惠券标签
            binding.couponLabel.text = "满减劵"
        } else {
            //优惠券标签
            binding.couponLabel.text = "无门槛劵"
        }

        // The coupon layout reads its score from this row's helper.
        val rewardConfig = helper.getRewardConfig()
        // A null or zero score hides the score badge and reserves no width for it; otherwise the
        // score text's measured pixel width is taken out of the title's space below.
        val scoreSize = if (rewardConfig?.score.isNullOrZero()) {
            binding.couponScoreLayout.visibility = View.GONE
            0f
        } else {
            val rewardConfig1 = helper.getRewardConfig()
            val score = (rewardConfig1?.score ?: 10).toString()
            binding.couponScore.text = score
            binding.couponScoreLayout.visibility = View.VISIBLE
            binding.couponScore.paint.measureText(score)
        }

        // Measures the fixed title string with the title's own paint, so the overflow check does
        // not depend on any text left over from an earlier bind.
        val textSize = binding.couponTitle.paint.measureText("限时优惠福利")

        binding.couponTitle.text = "限时优惠福利"
        binding.couponDesc.text = "领券并浏览${config.trialTime}秒可领奖"
        binding.couponAction.text = "去完成"

        // Title budget is screen width minus score width minus the px value BasicResource gives
        // for 200; for example, 1080 − 40 − 600 leaves 440 px.
        val mediaMaxWidth = BasicResource.screenWidth - scoreSize - BasicResource.toPxValue(200)

        // The title is only narrowed when it would overflow; otherwise it keeps whatever width its
        // layout params already hold, including one set on an earlier bind of this recycled
        // holder.
        if (textSize > mediaMaxWidth) {
            binding.couponTitle.layoutParams = (binding.couponTitle.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = mediaMaxWidth.toInt()
            }
        }
    }

    /**
     *绑定广告信息
     */
    @SuppressLint("SetTextI18n")
    private fun bindMediaInfo(media: VortexFlowMedia, config: YLHRewardTaskConfig) {
        binding.container.visibility = View.VISIBLE
        binding.coupon.visibility = View.GONE

        binding.icon.loadCroppedRounded(media.icon, 8, R.drawable.icon_default, R.drawable.icon_default)

        val rewardConfig = helper.getRewardConfig()
        val scoreSize = if (rewardConfig?.score.isNullOrZero()) {
            binding.scoreLayout.visibility = View.GONE
            0f
        } else {
            val rewardConfig1 = helper.getRewardConfig()
            val score = (rewardConfig1?.score ?: 10).toString()
            binding.score.text = score
            binding.scoreLayout.visibility = View.VISIBLE
            binding.score.paint.measureText(score)
        }

        // Builds the action text as verb + seconds + name. taskAction "1" or "2" gives the install
        // verb, "6" the short-drama verb, and anything else, including no cached task, gives 浏览.
        // With trialTime 15 and an empty appName, the result is 浏览15秒 followed by the media title.
        val action = when (helper.getCachedTask()?.taskAction) {
            "1" -> "安装并体验"
            "2" -> "安装并体验"
            "6" -> "观看短剧"
            else -> "浏览"
        } + "${config.trialTime}秒" + media.appName.ifNullOrEmpty { media.title }

        // For YLH tasks, the title is the task's own prompt (or 浏览 when the prompt is null) plus
        // the media title, or 应用 when the title is empty; other sources reuse the action text as
        // the title.
        val targetTitle = if (helper.getCachedTask()?.taskFrom == "YLH") {
            var actionPrompt = "浏览"
            helper.getCachedTask()?.taskActionPrompt?.let { prompt ->
                actionPrompt = prompt
            }
            actionPrompt + media.title.ifNullOrEmpty { "应用" }
        } else action
        binding.title.text = targetTitle

        val textSize = binding.title.paint.measureText(targetTitle)

        // For YLH, the action sentence moves to the second line because the title already holds
        // the prompt. Otherwise the line shows appName·title, dropping the name and dot when
        // appName is null or empty, and using description when the title is empty.
        if (helper.getCachedTask()?.taskFrom == "YLH") {
            binding.appInfo.text = action
        } else if (media.appName.isNullOrEmpty()) {
            binding.appInfo.text = media.title.ifNullOrEmpty { media.description }
        } else {
            binding.appInfo.text = media.appName.toString() + "·" + media.title.ifNullOrEmpty { media.description }
        }
        binding.action.text = "去完成"

        val mediaMaxWidth = BasicResource.screenWidth - scoreSize - BasicResource.toPxValue(200)

        if (textSize > mediaMaxWidth) {
            binding.title.layoutParams =
                (binding.title.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = mediaMaxWidth.toInt()
                }
        }
    }

    /**
     * Both resize calls cast to RecyclerView.LayoutParams, so mobMediaContainer must be a direct
     * child of the RecyclerView; the 1 px collapsed height keeps the row present but almost
     * invisible.
     */
    private fun expandMediaContainer() {
        binding.mobMediaContainer.layoutParams = (binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams).apply {
            height = BasicResource.toPxValue(64)
        }
    }

    private fun collapseMediaContainer() {
        binding.mobMediaContainer.layoutParams = (binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams).apply {
            height = BasicResource.toPxValue(1)
        }
    }

    /**
     * Binds a ready media: sets the trial time, chooses a layout from the coupon params, adds
     * listeners, expands the row, registers interaction views, shows the coupon tip and sends a
     * task show report.
     */
    @SuppressLint("SetTextI18n")
    private fun bindMedia(
        activity: Activity,
        media: VortexFlowMedia,
        config: YLHRewardTaskConfig,
    ) {
        YouthLogger.debug("${tag}", "信息流广告ID: ID=${media.instanceId}")
        trialTime = config.trialTime

        // viewDuration is in milliseconds, so a trialTime of 15 becomes 15000L; nothing is written
        // when the helper has no cached task.
        helper.getCachedTask()?.viewDuration = config.trialTime * 1000L

        val couponMap = media.loadMediaCouponParams()

        Logger.t("TaskRewardTaskHolder").d("从广告中获取优惠劵信息: ${couponMap.toJsonOrEmpty}")

        // A null or empty coupon map means a normal ad; the same test is repeated below so the
        // registered views match the layout made visible here.
        if (!couponMap.isNullOrEmpty()) {
            bindCoupon(config, couponMap)
        } else {
            bindMediaInfo(media, config)
        }

        YouthLogger.debug("${tag}", "信息流广告价格为: eCPM=${media.ecpm}")

        // The show callback sends the same media show event for each of the three handled media
        // types; any other instance type sends nothing.
        media.insertMediaShowListener {
            when (media.loadMediaInstance()) {
                is BQTFlowMedia -> {
                    media.reportMediaEvent("show")
                }
                is YLHFlowMedia -> {
                    media.reportMediaEvent("show")
                }
                is GMFlowMedia -> {
                    media.reportMediaEvent("show")
                }
            }
        }

        /**
         * 点击监听
         */
        media.insertMediaClickListener {
            // The helper starts the task's trial before any report is sent for the click.
            helper.onMediaClick()
            // Task click reports are named by source: BQT as bqtTask, YLH as ylhTask, GM as
            // csjTask. After that, the media-level click event is sent for the same three types.
            when (media.loadMediaInstance()) {
                is BQTFlowMedia -> {
                    ReportManager.reportEvent("bqtTask", JsonObject().apply {
                        addProperty("scene", "task")
                        addProperty("action", "click")
                    }.toStringOrEmpty())
                }
                is YLHFlowMedia -> {
                    ReportManager.reportEvent("ylhTask", JsonObject().apply {
                        addProperty("scene", "task")
                        addProperty("action", "click")
                    }.toStringOrEmpty())
                }
                is GMFlowMedia -> {
                    ReportManager.reportEvent("csjTask", JsonObject().apply {
                        addProperty("scene", "task")
                        addProperty("action", "click")
                    }.toStringOrEmpty())
                }
            }

            when (media.loadMediaInstance()) {
                is BQTFlowMedia -> {
                    media.reportMediaEvent("click")
                }
                is YLHFlowMedia -> {
                    media.reportMediaEvent("click")
                }
                is GMFlowMedia -> {
                    media.reportMediaEvent("click")
                }
            }
        }

        // Expanded only after the content is bound, so the row never grows to 64 with stale text.
        expandMediaContainer()

        //注册交互
        if (!couponMap.isNullOrEmpty()) {
            // Registers the views of whichever layout was made visible above.
            media.registerMaterialInteraction(binding.coupon, null, binding.coupon, arrayListOf(binding.couponAction))
        } else {
            media.registerMaterialInteraction(binding.container, null, binding.action, arrayListOf(binding.action))
        }

        // loadCoupon runs before getCouponText is read, so the tip uses what it loaded; empty text
        // leaves the tip INVISIBLE, which still keeps its space.
        helper.loadCoupon(activity)

        if (helper.getCouponText().isNotEmpty()) {
            binding.tips.text = helper.getCouponText()
            binding.tips.visibility = View.VISIBLE
        } else {
            binding.tips.visibility = View.INVISIBLE
        }

        // Hides the tip five seconds after binding, whether or not it was shown.
        postMainDelayed(5000) {
            binding.tips.visibility = View.INVISIBLE
        }

        // This task show report is sent at bind time, apart from the SDK show callback registered
        // above.
        when (media.loadMediaInstance()) {
            is BQTFlowMedia -> {
                ReportManager.reportEvent("bqtTask", JsonObject().apply {
                    addProperty("scene", "task")
                    addProperty("action", "show")
                }.toStringOrEmpty())
            }
            is YLHFlowMedia -> {
                ReportManager.reportEvent("ylhTask", JsonObject().apply {
                    addProperty("scene", "task")
                    addProperty("action", "show")
                }.toStringOrEmpty())
            }
            is GMFlowMedia -> {
                ReportManager.reportEvent("csjTask", JsonObject().apply {
                    addProperty("scene", "task")
                    addProperty("action", "show")
                }.toStringOrEmpty())
            }
        }
    }

    /**
     * Collapses first, so a row without cached media, or without a FragmentActivity context, stays
     * at 1 px; resetting scale and alpha clears any animation left on the recycled action button.
     */
    fun resetView() {
        collapseMediaContainer()
        val mActivity = binding.root.context.findFragmentActivity() ?: return
        binding.action.clearAnimation()
        BasicAnimations.cancelAnimation(binding.action)
        binding.action.scaleX = 1f
        binding.action.scaleY = 1f
        binding.action.alpha = 1f

        bindTask(mActivity)
    }

    private fun bindTask(activity: Activity) {
        // Without a reward task config nothing is bound and the row stays collapsed from
        // resetView.
        val config = ModuleMediaConfigHelper.rewardTaskConfig() ?: run {
            YouthLogger.debug("${tag}", "公共广告任务配置为Null～")
            return
        }

        // The tip starts hidden on every bind; bindMedia shows it only when the helper has coupon
        // text.
        binding.tips.visibility = View.INVISIBLE

        if (helper.getCachedMedia() != null) {
            val currentMedia = helper.getCachedMedia()
            if (currentMedia != null) {
                bindMedia(activity, currentMedia, config)
            }
        }
    }
}
