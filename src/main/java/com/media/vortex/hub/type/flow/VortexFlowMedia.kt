/*
 * Wraps a list flow ad of one position: loadFlowMedia loads it through the base loader, then
 * callers read its material and call one of the two register methods to show it. Every getter and
 * register call goes through mediaInstance null-safely. So before a load, the strings read as
 * empty, appName as null and the read type as TYPE_UNKNOWN, and the register calls do nothing.
 */
package com.media.vortex.hub.type.flow

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.hub.type.VortexInstanceMedia

/**
 * 信息流广告：自渲染广告读取素材并注册交互视图，模板广告将视图展示在容器中
 */
class VortexFlowMedia(positionId: String) : VortexInstanceMedia<VortexFlowInstance>(positionId) {

    @get:Keep
    val mediaReadType: VortexMediaReadType
        get() = mediaInstance?.mediaReadType ?: VortexMediaReadType.TYPE_UNKNOWN

    @get:Keep
    val title: String
        get() = mediaInstance?.title ?: ""

    @get:Keep
    val description: String
        get() = mediaInstance?.description ?: ""

    @get:Keep
    val actionText: String
        get() = mediaInstance?.actionText ?: ""

    @get:Keep
    val icon: String
        get() = mediaInstance?.icon ?: ""

    @get:Keep
    val image: String
        get() = mediaInstance?.image ?: ""

    @get:Keep
    val appName: String?
        get() = mediaInstance?.appName

    @Keep
    fun loadFlowMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadInstance("ListFlow", VortexFlowInstance(positionId)) {
            this.loadFlowMedia(activity, slotRequestParams)
        }
    }

    /**
     * 广告扩展参数中的优惠券信息（coupon），没有时为空
     */
    @Keep
    fun loadMediaCouponParams(): HashMap<String, Any>? {
        // A missing mediaExtraParams, or a coupon value that is not a Map, gives null rather than
        // an empty map.
        val coupon = mediaExtraParams?.get("coupon") as? Map<*, *> ?: return null
        return HashMap<String, Any>().apply {
            // Entries with a non-String key or a null value are dropped, so {"id": "a", 3: "b",
            // "x": null} becomes {"id": "a"}.
            coupon.forEach { (key, value) -> if (key is String && value != null) put(key, value) }
        }
    }

    /**
     * 注册自渲染广告的交互：container 为广告容器，mediaView 承载视频，clickView 为点击区域
     */
    @Keep
    fun registerMaterialInteraction(container: ViewGroup, mediaView: FrameLayout?, clickView: View, creativeViews: List<View>) {
        mediaInstance?.registerMaterialInteraction(container, mediaView, clickView, creativeViews)
    }

    /**
     * 将模板广告视图展示在容器中
     */
    @Keep
    fun registerTemplateInteraction(container: ViewGroup) {
        mediaInstance?.registerTemplateInteraction(container)
    }
}
