/*
 * Exposes a VortexMediaProxy through getters and methods kept from shrinking. Every property is
 * recomputed from the currently loaded ad on each read, so values change after a load or a
 * release. Material fields are read only when the ad implements MediaMaterial; otherwise they fall
 * back to empty strings, empty lists, null or UNKNOWN enum values. The insert methods, show and
 * destroy forward to the proxy's set methods, showMedia and release.
 */
package com.media.vortex.basic.bridge.type

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import cn.almenex.vortex.basic.display.DisplayMediaAd
import cn.almenex.vortex.basic.flow.FlowMediaAd
import cn.almenex.vortex.basic.info.MediaMaterial
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import java.util.UUID

/**
 * 广告位实例的桥接接口：监听注册、广告信息及素材读取、展示与释放；每次读取都取当前广告的值
 */
open class VortexMediaInstance(positionId: String) : VortexMediaProxy(positionId) {

    /**
     * Fixed at construction and independent of the ad, so it stays the same across reloads, unlike
     * mediaId.
     */
    @get:Keep
    val instanceId: String = UUID.randomUUID().toString()

    @get:Keep
    val mediaId: String
        get() = fetchMediaId()

    @get:Keep
    val platform: String
        get() = fetchPlatform()

    @get:Keep
    val eCPM: Int
        get() = fetchEcpm()

    @get:Keep
    val mediaValidity: Boolean
        get() = isMediaValid()

    @get:Keep
    val mediaExtraParams: Map<String, Any?>?
        get() = fetchMediaExtraParams()

    @get:Keep
    val requestParams: HashMap<String, String>?
        get() = fetchRequestParams()

    /**
     * Null when no ad is loaded or the ad is not a MediaMaterial. Every material fallback below
     * depends on this.
     */
    private val material: MediaMaterial?
        get() = mediaAd as? MediaMaterial

    @get:Keep
    val title: String
        get() = material?.title ?: ""

    @get:Keep
    val description: String
        get() = material?.description ?: ""

    @get:Keep
    val actionText: String
        get() = material?.buttonText ?: ""

    @get:Keep
    val icon: String
        get() = material?.icon ?: ""

    /** 首张图片，没有图片时为素材来源 */
    @get:Keep
    val image: String
        get() = material?.imageList?.firstOrNull() ?: material?.source ?: ""

    /**
     * Returns the ad's image list, or an empty one. Unlike image, it never falls back to the
     * material source.
     */
    @get:Keep
    val images: List<String>
        get() = material?.imageList ?: emptyList()

    @get:Keep
    val appName: String?
        get() = material?.appName

    @get:Keep
    val publisher: String?
        get() = material?.publisher

    @get:Keep
    val versionName: String?
        get() = material?.versionName

    /** 素材的 deeplink、行动地址、Logo 位分别承载应用的隐私协议、权限列表、功能介绍链接 */
    @get:Keep
    val privacyLink: String?
        get() = material?.deeplink

    @get:Keep
    val permissionLink: String?
        get() = material?.actionUrl

    @get:Keep
    val functionDescLink: String?
        get() = material?.adLogo

    /**
     * The three enum properties never return null. With no material they return their UNKNOWN
     * member.
     */
    @get:Keep
    val mediaReadType: VortexMediaReadType
        get() = material?.readType ?: VortexMediaReadType.TYPE_UNKNOWN

    @get:Keep
    val mediaDisplayType: VortexMediaDisplayType
        get() = material?.displayType ?: VortexMediaDisplayType.TYPE_UNKNOWN

    @get:Keep
    val mediaActionType: VortexMediaActionType
        get() = material?.actionType ?: VortexMediaActionType.ACTION_UNKNOWN

    /** 模板广告的视图 */
    @Keep
    fun getTemplateView(): View? = material?.mediaView

    /** 模板广告视图的宽度，未布局时为 0 */
    @Keep
    fun getMediaWith(): Int? = getTemplateView()?.width

    /** 模板广告视图的高度，未布局时为 0 */
    @Keep
    fun getMediaHeight(): Int? = getTemplateView()?.height

    /**
     * 注册自渲染广告的交互：container 为广告容器，mediaView 承载视频，clickView 为点击区域
     */
    @Keep
    fun registerMaterialInteraction(container: ViewGroup, mediaView: FrameLayout?, clickView: View, creativeViews: List<View>) {
        // A flow ad takes the click view as is, while a display ad receives it wrapped in a
        // one-item list. Any other ad type, or no ad, is silently ignored.
        when (val media = mediaAd) {
            is FlowMediaAd -> media.registerTargetView(container, mediaView, clickView, creativeViews)
            is DisplayMediaAd -> media.registerClickViews(container, mediaView, listOf(clickView), creativeViews)
        }
    }

    /**
     * 将模板广告视图展示在容器中
     */
    @Keep
    fun registerTemplateInteraction(container: ViewGroup) {
        // The ad places its own template view in the container. An ad that is neither flow nor
        // display does nothing.
        when (val media = mediaAd) {
            is FlowMediaAd -> media.show(container)
            is DisplayMediaAd -> media.show(container)
        }
    }

    @Keep
    fun show(activity: Activity) {
        showMedia(activity)
    }

    /**
     * The request listeners are read when the load completes, so set them before loadMedia. The
     * show, click and close listeners are read each time their event fires, so they can be
     * replaced after loading.
     */
    @Keep
    fun insertRequestSuccessListener(requestSuccessListener: (() -> Unit)?) {
        setRequestSuccessListener(requestSuccessListener)
    }

    @Keep
    fun insertRequestFailedListener(requestFailedListener: ((Int, String) -> Unit)?) {
        setRequestFailedListener(requestFailedListener)
    }

    @Keep
    fun insertMediaShowListener(mediaShowListener: (() -> Unit)?) {
        setMediaShowListener(mediaShowListener)
    }

    @Keep
    fun insertMediaClickListener(mediaClickListener: (() -> Unit)?) {
        setMediaClickListener(mediaClickListener)
    }

    @Keep
    fun insertMediaCloseListener(mediaCloseListener: (() -> Unit)?) {
        setMediaCloseListener(mediaCloseListener)
    }

    @Keep
    fun insertMediaRewardListener(mediaRewardListener: ((Boolean) -> Unit)?) {
        setMediaRewardListener(mediaRewardListener)
    }

    @Keep
    fun insertMediaStatusListener(mediaStatusListener: ((HashMap<String, Any>) -> Unit)?) {
        setMediaStatusListener(mediaStatusListener)
    }

    @Keep
    fun insertMediaEventListener(mediaEventListener: ((String, HashMap<String, Any>?) -> Unit)?) {
        setMediaEventListener(mediaEventListener)
    }

    /**
     * If an ad is already loaded, the extras are merged into it now. They are also kept for ads
     * loaded later.
     */
    @Keep
    fun insertRequestExtraParams(extraParams: HashMap<String, Any>) {
        setRequestExtraParams(extraParams)
    }

    /**
     * The extras are not kept, so call this again after each new load.
     */
    @Keep
    fun insertShowExtraParams(extraParams: HashMap<String, Any>) {
        setShowExtraParams(extraParams)
    }

    /**
     * After this call every property reads as empty until the next successful load.
     */
    @Keep
    fun destroy() {
        release()
    }
}
