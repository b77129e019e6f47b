/*
 * Wraps a self-rendered feed ad held in a VortexFlowInstance as a GroMore custom native ad, so the
 * aggregator can render and bid on it. The constructor copies the instance's texts, app info,
 * images, display mode and interaction type into the GroMore fields. When GroMore calls
 * registerView, the wrapper links the instance's show and click events to callAdShow and
 * callAdClick, then hands the host's views to the instance for interaction binding. Bid results
 * from GroMore go back to the media ad (win) or to MediaBiddingPriceManager (loss), both keyed by
 * requestId, and onDestroy releases the instance.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.media.vortex.basic.private_.MediaPrivateLogger

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.media.vortex.baiQingTeng.BQTFlowMedia
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.bean.VortexMediaDisplayType
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.youLiangHui.YLHFlowMedia

/**
 * GroMore聚合-自渲染信息流
 */
class DTVortexFlowMaterial(
    private val requestActivity: Activity,
    private val flowInstance: VortexFlowInstance,
    private val requestId: String
) : MediationCustomNativeAd() {

    // 调试标记
    private val classTarget = "DTVortexFlowMaterial"

    /**
     * All copying happens once here, so values that change on flowInstance after construction are
     * not seen, apart from mediaExtraParams, which is applied again on show.
     */
    init {
        // 不是模板广告
        setExpressAd(false)

        // 客户端竞价设置Price
        if (isClientBidding) {
            // The price is only pushed when GroMore treats this slot as client bidding; otherwise
            // GroMore's own price setting applies and eCPM is used only in the bid-result log.
            MediaPrivateLogger.debug(classTarget, "聚合信息流自渲染广告(DT_F)设置bidding价格: ${flowInstance.eCPM}")
            setBiddingPrice(flowInstance.eCPM)
        }

        // Any throwable in the binding steps is logged and passed to handleException rather than
        // escaping the constructor, so fields set before the failure stay set and later ones keep
        // their defaults.
        try {
            // 渲染界面赋值
            MediationNativeAdAppInfo().also { appInfo ->
                // 赋值应用名称
                appInfo.setAppName(flowInstance.appName ?: "")
                // 赋值开发者
                appInfo.setAuthorName(flowInstance.publisher ?: "")
                // 赋值版本号
                appInfo.setVersionName(flowInstance.versionName ?: "")
                // 赋值权限列表链接
                appInfo.setPermissionsUrl(flowInstance.permissionLink ?: "")
                // 赋值隐私协议链接
                appInfo.setPrivacyAgreement(flowInstance.privacyLink ?: "")
                // 赋值功能链接
                appInfo.setFunctionDescUrl(flowInstance.functionDescLink ?: "")

                // 赋值外部应用信息
                setNativeAdAppInfo(appInfo)
            }

            // 赋值标题
            setTitle(flowInstance.title)

            // 赋值描述
            setDescription(flowInstance.description)

            // 赋值按钮
            setActionText(flowInstance.actionText)

            // 获取媒体任务
            val flowMedia = flowInstance.mediaAd
            // Both media types put their task under the same "vortex_flow_task" key; any other
            // media type sets no extra info here.
            if (flowMedia is YLHFlowMedia) {
                // 优量汇获取媒体任务
                setMediaExtraInfo(hashMapOf<String, Any>(
                    "vortex_flow_task"
                            to flowMedia.vortexFlowMediaTask
                ))
            } else if (flowMedia is BQTFlowMedia) {
                // 百青藤获取媒体任务
                setMediaExtraInfo(hashMapOf<String, Any>(
                    "vortex_flow_task"
                            to flowMedia.vortexFlowMediaTask
                ))
            }

            // 赋值媒体类型
            when (flowInstance.mediaDisplayType) {
                // Each display type maps to the fixed image-mode code in its branch; only these
                // five types are recognised.
                VortexMediaDisplayType.TYPE_LARGE_PICTURE -> {
                    // 大图
                    setAdImageMode(3)
                }
                VortexMediaDisplayType.TYPE_SMALL_PICTURE -> {
                    // 小图
                    setAdImageMode(2)
                }
                VortexMediaDisplayType.TYPE_GROUP_PICTURES -> {
                    // 组图
                    setAdImageMode(4)
                }
                VortexMediaDisplayType.TYPE_VIDEO -> {
                    // 视频
                    setAdImageMode(5)
                }
                VortexMediaDisplayType.TYPE_LIVE -> {
                    // 直播
                    setAdImageMode(166)
                }
                else -> {
                    // Any other display type gets -1 as its image mode.
                    setAdImageMode(-1)
                }
            }

            // 赋值媒体图标
            setIconUrl(flowInstance.icon ?: "")

            // 赋值媒体图片
            setImageUrl(flowInstance.image ?: "")

            // 赋值媒体来源
            setSource(loadPlatformSource(flowInstance.platform))

            // 赋值交互类型,默认打开App或URL
            when (flowInstance.mediaActionType) {
                // Each action type maps to the interaction code in its branch.
                VortexMediaActionType.ACTION_DOWNLOAD -> {
                    // 直接下载
                    setInteractionType(4)
                }
                VortexMediaActionType.ACTION_INFO -> {
                    // 表单信息
                    setInteractionType(3)
                }
                VortexMediaActionType.ACTION_CALL_PHONE -> {
                    // 拨打电话
                    setInteractionType(5)
                }
                else -> {
                    // Every action type not listed above gets interaction type 2.
                    setInteractionType(2)
                }
            }

            // 赋值图片列表
            ArrayList<String>().also { imageList ->
                flowInstance.images?.forEach { sm ->
                    if (sm.isNotEmpty()) {
                        // Empty URLs are dropped, so ["a", "", "b"] gives ["a", "b"]; a null
                        // images list gives an empty list.
                        imageList.add(sm)
                    }
                }
                setImageList(imageList)
            }
        } catch (e: Throwable) {
            // 信息流视图绑定异常
            MediaPrivateLogger.info(classTarget,
              "聚合信息流自渲染广告(DT_F)视图绑定异常: ${e.message}")
            MediaCommonHelper.handleException(e)
        }
    }

    /**
     * 根据渠道获取平台来源名称
     */
    private fun loadPlatformSource(platform: String): String = when (platform) {
            "BQT" -> "百青藤广告"
            "CSJ" -> "穿山甲广告"
            "KS" -> "快手联盟广告"
            "YLH" -> "优量汇广告"
            else -> "聚合广告"
        }

    /**
     * Returning false means GroMore offers no dislike option for this ad.
     */
    override fun hasDislike() = false

    /**
     * GroMore calls this with the views the host laid out; the super call must run first so
     * GroMore keeps its own view handling.
     */
    override fun registerView(
        container: ViewGroup?,
        clickViews: List<View?>?,
        creativeViews: List<View?>?,
        directDownloadViews: List<View?>?
    ) {
        // Listeners are inserted before the early returns below, so show and click relaying is
        // attached even when binding is skipped.
        super.registerView(container, clickViews, creativeViews, directDownloadViews)

        // GroMore的展示和交互事件
        insertMediaActionListener()

        MediaPrivateLogger.debug(classTarget, "处理聚合信息流自渲染广告(DT_F)绑定")

        // A null container means there is nothing to bind to, so only the listeners are set up.
        container ?: return

        // 防止页面销毁
        if (requestActivity.isFinishing) {
            // Binding views into a finishing activity is skipped.
            return
        }

        // 调用广告绑定
        MediaPrivateLogger.debug(classTarget,
            "调用聚合信息流自渲染广告(DT_F)绑定: Title=${flowInstance.title}")

        // 开始处理
        val clickView = clickViews?.firstOrNull() ?: creativeViews?.firstOrNull()
        // The click target is the first entry of clickViews, or the first creative view if that is
        // null or missing; for example clickViews empty and creativeViews [a, b] gives a. If
        // neither yields a view, no binding is done.
        if (clickView == null) {
            // 无效创意视图
            return
        }

        // 渠道广告绑定
        flowInstance.registerMaterialInteraction(container, null,
            clickView, creativeViews?.filterNotNull() ?: ArrayList())
    }

    /**
     * Bridges the flow instance's callbacks to GroMore. Show triggers callAdShow, and click
     * triggers callAdClick. The reward callback only logs, close reports exposure on the media ad,
     * and the status callback does nothing.
     */
    private fun insertMediaActionListener() {
        // 媒体曝光
        flowInstance.insertMediaShowListener {
            // 广告曝光
            MediaPrivateLogger.debug(classTarget,
                "聚合信息流自渲染广告(DT_F)(DT_F)曝光: MediaId=${flowInstance.mediaId}"
            )
            // 附加额外信息
            if (flowInstance.mediaExtraParams != null) {
                // Extra params that are present at show time are passed to GroMore again before
                // callAdShow.
                setMediaExtraInfo(flowInstance.mediaExtraParams)
            }
            // 调用广告渲染
            callAdShow()
        }

        // 媒体点击
        flowInstance.insertMediaClickListener {
            // 广告点击
            MediaPrivateLogger.debug(classTarget,
                "聚合信息流自渲染广告(DT_F)(DT_F)点击: MediaId=${flowInstance.mediaId}"
            )
            // 调用广告点击
            callAdClick()
        }

        // 媒体奖励
        flowInstance.insertMediaRewardListener {
            // 广告奖励回调
            MediaPrivateLogger.debug(classTarget,
                "聚合信息流自渲染广告(DT_F)(DT_F)奖励回调: RewardVerify=$it")
        }

        // 媒体关闭
        flowInstance.insertMediaCloseListener {
            // 媒体广告曝光
            flowInstance.mediaAd?.reportExposure()
            // 广告关闭
            MediaPrivateLogger.debug(classTarget,
                "聚合信息流自渲染广告(DT_F)(DT_F)关闭")
        }

        // 媒体状态
        flowInstance.insertMediaStatusListener { }
    }

    /**
     * The flow instance is destroyed after GroMore's own cleanup runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放广告
        flowInstance.destroy()
    }

    /**
     * GroMore reports the bidding outcome here. A win is forwarded to the media ad together with
     * the winner price, and a loss is handed to MediaBiddingPriceManager under the same requestId.
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        // The result is logged together with this ad's own eCPM so the winner price can be
        // compared with it.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        MediaPrivateLogger.debug(classTarget,
            "聚合信息流自渲染广告(DT_F)(DT_F)竞价结果: Win=$win, WinnerPrice=$winnerPrice, " +
                    "LoseReason=$loseReason, Price=${flowInstance.eCPM}, Extra=$extra, " +
                    "MediaId=${flowInstance.mediaId}"
        )
        if (win) {
            // If mediaAd is null, the safe call skips the success notice.
            flowInstance.mediaAd?.onBiddingSuccess(
                MediaBiddingPriceManager.createSuccessData(
                winnerPrice,
                requestId
            ).apply {
                // 包含Gromore竞价结果
                setIncludeBiddingResult(true)
            })
        } else {
            // 竞价失败同步客户端广告竞价结果

            // 存在要重新处理竞价结果
            MediaBiddingPriceManager.notifyOrQueue(
                requestId, flowInstance.mediaAd)
        }
    }
}
