package com.media.vortex.hub.type.splash

import android.app.Activity
import androidx.annotation.Keep
import cn.almenex.vortex.basic.report.MediaEventReporter
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.type.splash.VortexSplashInstance
import com.media.vortex.hub.MediaVortex
import com.media.vortex.hub.type.VortexMediaBase

/**
 * 开屏广告：加载成功后 show 跳转开屏展示页，广告关闭（含跳过、倒计时结束）时回调关闭监听
 */
class VortexSplashMedia(val positionId: String) : VortexMediaBase() {

    private var mediaInstance: VortexSplashInstance? = null

    /**
     * 加载开屏广告；SDK初始化中（10001）或初始化失败（10002，并尝试重新初始化）时回调请求失败
     */
    @Keep
    fun loadSplashMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        val failedCode = when (MediaVortex.initialStatus) {
            2 -> 10001
            0 -> 10002
            else -> 0
        }
        if (failedCode != 0) {
            val message = "聚合广告SDK${if (failedCode == 10001) "正在初始化中" else "初始化失败"}: Position=$positionId, MediaType=Splash"
            requestFailedListener?.invoke(failedCode, message)
            MediaEventReporter.report(failedCode, message)
            if (failedCode == 10002) MediaVortex.checkRetryInitialize()
            return
        }
        mediaInstance = VortexSplashInstance(positionId).apply {
            insertRequestFailedListener { code, message -> requestFailedListener?.invoke(code, message) }
            insertRequestSuccessListener { requestSuccessListener?.invoke() }
            insertMediaShowListener { mediaShowListener?.invoke() }
            insertMediaClickListener {
                clickedStatus = true
                mediaClickListener?.invoke()
            }
            insertMediaCloseListener { mediaCloseListener?.invoke() }
            loadSplashMedia(activity, slotRequestParams)
        }
    }

    /**
     * 跳转开屏展示页展示广告
     */
    @Keep
    fun show(activity: Activity) {
        mediaInstance?.show(activity)
    }

    @Keep
    fun getMediaValidity(): Boolean = mediaInstance?.mediaValidity ?: false

    @Keep
    fun destroy() {
        mediaInstance?.destroy()
        mediaInstance = null
    }
}
