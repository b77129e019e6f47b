package com.media.vortex.hub.type.rewardVideo

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.rewardVideo.VortexRewardVideoInstance
import com.media.vortex.hub.type.VortexInstanceMedia

/**
 * 激励视频广告：加载成功后 show 在页面上展示；视频看完获得奖励时回调奖励监听，关闭时回调关闭监听
 */
class VortexRewardVideoMedia(positionId: String) : VortexInstanceMedia<VortexRewardVideoInstance>(positionId) {

    private var mediaRewardListener: ((Boolean) -> Unit)? = null

    /**
     * 激励视频奖励监听，获得奖励时回调 true
     */
    @Keep
    fun insertMediaRewardListener(mediaRewardListener: ((Boolean) -> Unit)?) {
        this.mediaRewardListener = mediaRewardListener
    }

    @Keep
    fun loadRewardVideoMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadInstance("RewardVideo", VortexRewardVideoInstance(positionId)) {
            this.insertMediaRewardListener { this@VortexRewardVideoMedia.mediaRewardListener?.invoke(it) }
            this.loadRewardVideoMedia(activity, slotRequestParams)
        }
    }

    @Keep
    fun show(activity: Activity) {
        mediaInstance?.show(activity)
    }
}
