/*
 * Loads a splash ad for one position through the shared base loader under the Splash key, then
 * show hands the activity to the loaded instance. show does nothing while mediaInstance is null.
 */
package com.media.vortex.hub.type.splash

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.splash.VortexSplashInstance
import com.media.vortex.hub.type.VortexInstanceMedia

/**
 * 开屏广告：加载成功后 show 跳转开屏展示页，广告关闭（含跳过、倒计时结束）时回调关闭监听
 */
class VortexSplashMedia(positionId: String) : VortexInstanceMedia<VortexSplashInstance>(positionId) {

    /**
     * 加载开屏广告；SDK初始化中（10001）或初始化失败（10002，并尝试重新初始化）时回调请求失败
     */
    @Keep
    fun loadSplashMedia(activity: Activity, slotRequestParams: SlotRequestParams) =
        loadInstance("Splash", VortexSplashInstance(positionId)) { loadSplashMedia(activity, slotRequestParams) }

    /**
     * 跳转开屏展示页展示广告
     */
    @Keep
    fun show(activity: Activity) {
        mediaInstance?.show(activity)
    }
}
