package com.torbebex.reader.dialog

import android.app.Activity
import com.calmeno.novel.dialog.SimpleRewardDialog
import com.mitabex.basic.model.TaskCenterItem
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

/**
 * Offers a finished withdraw task's reward for a reward video. The confirm listener gets the ad's
 * extra info only when the video was watched to the end.
 */
class ReadWithdrawPromptDialog(activity: Activity) : SimpleRewardDialog(activity) {

    private var confirmListener: ((YouthMediaExtra) -> Unit)? = null

    fun setOnConfirmListener(listener: (YouthMediaExtra) -> Unit) {
        confirmListener = listener
    }

    /**
     * [item] is the task row; its ad config picks the video.
     */
    fun show(item: TaskCenterItem) {
        setContent(item.title ?: "提现奖励", item.desc ?: "观看视频即可领取奖励", "看视频领取")
        val config = item.youthMediaConfig
        onConfirm = {
            requestMixedMedia(config?.mediaSceneId ?: "", config?.mixedPositionId ?: ModuleMediaConfigHelper.rewardUnitId(), true) { rewarded, extra ->
                if (rewarded) {
                    confirmListener?.invoke(extra)
                    dismiss()
                }
            }
        }
        show()
    }
}
