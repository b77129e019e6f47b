/*
 * A RecyclerView holder that turns one cached feed media item into a daily reward-task row, shown
 * either as a coupon card or as a standard app card. bind resets the row, and showRewardMedia then
 * checks for a task config and cached media from TaskRewardHelperCSJ. showMedia picks a layout
 * from the media's coupon parameters, attaches show and click listeners, and expands the
 * container. It then registers the visible views for interaction and reports the show event. If no
 * config or media is found, the container stays collapsed.
 */
package com.torbebex.reader.adapter.task

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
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
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.orhanobut.logger.Logger
import net.ralterio.kit.mob.extension.reportMediaEvent
import net.ralterio.kit.utils.loadCroppedRounded

class TaskRewardTaskHolderCSJ(val binding: ItemTaskRewardTaskDailyBinding) : RecyclerView.ViewHolder(binding.root){

    private val tag = "TaskRewardTaskHolderCSJ"
    /**
     * Holds the trial seconds from the most recent config passed to showMedia; until then it
     * defaults to 15.
     */
    private var trialTime = 15

    fun bind(){
        // The holder is collapsed first, and it is expanded only inside showMedia. Every early
        // return below (no activity, no config, no cached media) therefore leaves the row at its
        // 1-unit height.
        collapseMediaContainer()
        val activity: FragmentActivity = binding.root.context.findFragmentActivity() ?: return
        // A recycled holder can still carry a running animation or a leftover scale or alpha on
        // the action button, so all of them are reset before new content is bound.
        binding.action.clearAnimation()
        BasicAnimations.cancelAnimation(binding.action)
        binding.action.scaleX = 1.0f
        binding.action.scaleY = 1.0f
        binding.action.alpha = 1.0f
        showRewardMedia(activity)
    }

    // 显示奖励信息流
    private fun showRewardMedia(activity: Activity) {
        val rewardTaskConfig = ModuleMediaConfigHelper.getCsjRewardTaskConfig()
        if (rewardTaskConfig == null) {
            YouthLogger.debug(tag, "穿山甲广告任务配置为Null～")
            return
        }
        // The tip is hidden up front; showMedia makes it visible again only when coupon text is
        // available.
        binding.tips.visibility = View.INVISIBLE
        if (TaskRewardHelperCSJ.getCachedMedia() != null) {
            TaskRewardHelperCSJ.getCachedMedia()?.let { showMedia(activity, it, rewardTaskConfig) }
        }
    }

    // 展开信息流广告容器高度
    private fun expandMediaContainer() {
        // This cast only works while the container's layout params are RecyclerView.LayoutParams,
        // meaning it must sit directly under the RecyclerView.
        val layoutParams = binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = BasicResource.toPxValue(64)
        binding.mobMediaContainer.layoutParams = layoutParams
    }

    // 折叠信息流广告容器高度
    private fun collapseMediaContainer() {
        val layoutParams = binding.mobMediaContainer.layoutParams as RecyclerView.LayoutParams
        layoutParams.height = BasicResource.toPxValue(1)
        binding.mobMediaContainer.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    private fun bindCouponView(config: YLHRewardTaskConfig, map: HashMap<String, Any>) {
        binding.container.visibility = View.GONE
        binding.coupon.visibility = View.VISIBLE

        Logger.t("ReaderMediaHolder").d("从广告中获取优惠劵信息: ${map.toJsonOrEmpty}")

        binding.couponAmount.text = map["coupon_amount"].toString()
        // Only an exact match of coupon_label selects the first short label. Any other value,
        // including a missing key, selects the second.
        if ((map["coupon_label"] as String?) == "满减优惠劵") {
            binding.couponLabel.text = "满减劵"
        } else {
            binding.couponLabel.text = "无门槛劵"
        }

        var lastViewWidth = 0f
        // The score badge is shown only when the reward score is non-null and non-zero. Its
        // measured text width is then subtracted from the space left for the title.
        if (!TaskRewardHelperCSJ.getRewardConfig()?.score.isNullOrZero()) {
            binding.couponScore.text = (TaskRewardHelperCSJ.getRewardConfig()?.score ?: 10).toString()
            binding.couponScoreLayout.visibility = View.VISIBLE

            lastViewWidth = binding.couponScore.paint.measureText(binding.couponScore.text.toString())
        } else {
            binding.couponScoreLayout.visibility = View.GONE
        }

        val txtContentLength = binding.couponTitle.paint.measureText("限时优惠福利")
        binding.couponTitle.text = "限时优惠福利"
        binding.couponDesc.text = "领券并浏览${config.trialTime}秒可领奖"
        binding.couponAction.text = "去完成"

        val marginEnd = 200
        // For example, with a screen width of 1080, a score text 40 px wide and toPxValue(200)
        // returning 600, the limit is 440 px. A title measuring 500 px is then clamped to a width
        // of 440.
        val maxTxtContentLength =
            BasicResource.screenWidth - lastViewWidth - BasicResource.toPxValue(marginEnd)
        if (txtContentLength > maxTxtContentLength) {
            val layoutParams =
                binding.couponTitle.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = maxTxtContentLength.toInt()
            binding.couponTitle.layoutParams = layoutParams
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindMediaView(
        media: VortexFlowMedia,
        config: YLHRewardTaskConfig
    ) {
        binding.container.visibility = View.VISIBLE
        binding.coupon.visibility = View.GONE

        binding.icon.loadCroppedRounded(media.icon, 8, R.drawable.r4, R.drawable.r4)

        var lastViewWidth = 0f
        if (!TaskRewardHelperCSJ.getRewardConfig()?.score.isNullOrZero()) {
            binding.score.text = (TaskRewardHelperCSJ.getRewardConfig()?.score ?: 10).toString()
            binding.scoreLayout.visibility = View.VISIBLE

            lastViewWidth = binding.score.paint.measureText(binding.score.text.toString())
        } else {
            binding.scoreLayout.visibility = View.GONE
        }

        // Actions "1" and "2" share the install label, "6" gets the short-drama label, and any
        // other value or a missing cached task gets the browse label. The trial seconds are then
        // appended, so action "6" with trialTime 15 ends in "15秒".
        val buttonText = when (TaskRewardHelperCSJ.getCachedTask()?.taskAction) {
            "1" -> {
                "安装并体验"
            }

            "2" -> {
                "安装并体验"
            }

            "6" -> {
                "观看短剧"
            }

            else -> {
                "浏览"
            }
        } + config.trialTime + "秒"

        val buttonLength = binding.title.paint.measureText(buttonText)
        binding.title.text = buttonText

        // The title falls back to the description when the title is null or empty. The app name
        // and a middle dot are prefixed only when an app name exists.
        if (media.appName.isNullOrEmpty()) {
            binding.appInfo.text = media.title.ifNullOrEmpty { media.description }
        } else {
            binding.appInfo.text =
                media.appName + "·" + media.title.ifNullOrEmpty { media.description }
        }
        binding.action.text = "去完成"

        val marginEnd = 206
        // This uses the same width clamp as the coupon card, but with a margin of 206 instead of
        // 200.
        val maxButtonLength =
            BasicResource.screenWidth - lastViewWidth - BasicResource.toPxValue(marginEnd)
        if (buttonLength > maxButtonLength) {
            val layoutParams =
                binding.title.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = maxButtonLength.toInt()
            binding.title.layoutParams = layoutParams
        }
    }

    // 渲染展示广告
    private fun showMedia(
        activity: Activity,
        media: VortexFlowMedia,
        config: YLHRewardTaskConfig
    ) {
        YouthLogger.debug(tag, "信息流广告ID: ID=${media.instanceId}")
        trialTime = config.trialTime
        // The cached task's view duration is kept in milliseconds, so a trialTime of 15 becomes
        // 15000.
        TaskRewardHelperCSJ.getCachedTask()?.viewDuration = config.trialTime * 1000L
        // 优惠信息数据不为空, 则为优惠劵广告
        val couponParams = media.loadMediaCouponParams()
        Logger.t("TaskRewardTaskHolder").d("从广告中获取优惠劵信息: ${couponParams.toJsonOrEmpty}")
        // A null or empty coupon map selects the standard card; any entries select the coupon
        // card.
        if (couponParams.isNullOrEmpty()) {
            bindMediaView(media, config)
        } else {
            bindCouponView(config, couponParams)
        }
        YouthLogger.debug(tag, "信息流广告价格为: eCPM=${media.ecpm}")

        // These listeners fire from the media itself and route into the reporting methods below.
        media.insertMediaShowListener {
            reportMediaShow(media)
        }
        media.insertMediaClickListener {
            reportMediaClick(media)
        }

        // The container is expanded only after one of the two layouts has been filled in.
        expandMediaContainer()

        // Registration follows the layout that was made visible. The standard card registers
        // container with action as its click view, while the coupon card registers coupon with
        // couponAction.
        if (couponParams == null || couponParams.isEmpty()) {
            media.registerMaterialInteraction(
                binding.container,
                null,
                binding.action,
                arrayListOf(binding.action)
            )
        } else {
            media.registerMaterialInteraction(
                binding.coupon,
                null,
                binding.coupon,
                arrayListOf(binding.couponAction)
            )
        }

        // loadCoupon is called before getCouponText is read, so the tip reflects whatever
        // loadCoupon prepared.
        TaskRewardHelperCSJ.loadCoupon(activity)
        if (TaskRewardHelperCSJ.getCouponText().isNotEmpty()) {
            binding.tips.text = TaskRewardHelperCSJ.getCouponText()
            binding.tips.visibility = View.VISIBLE
        } else {
            binding.tips.visibility = View.INVISIBLE
        }
        // The delayed hide means the tip stays visible for at most about 5000 ms after this call.
        postMainDelayed(5000L) {
            binding.tips.visibility = View.INVISIBLE
        }

        // This app-level show event is sent each time showMedia runs. It is separate from the
        // media show event that the listener sends.
        ReportManager.reportEvent("csjTask", JsonObject().apply {
            addProperty("scene", "task")
            addProperty("action", "show")
        }.toStringOrEmpty())
    }

    private fun reportMediaShow(media: VortexFlowMedia) {
        media.reportMediaEvent("show")
    }

    private fun reportMediaClick(media: VortexFlowMedia) {
        // On a click, the helper is notified first, then the app-level click event is reported,
        // then the media's own click event.
        TaskRewardHelperCSJ.onMediaClick()
        ReportManager.reportEvent("csjTask", JsonObject().apply {
            addProperty("scene", "task")
            addProperty("action", "click")
        }.toStringOrEmpty())
        media.reportMediaEvent("click")
    }
}
