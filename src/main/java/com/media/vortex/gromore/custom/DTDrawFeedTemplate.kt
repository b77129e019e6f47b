/*
 * Adapts a VortexDrawFeedInstance to the mediation SDK's custom draw ad as a template (express)
 * ad. Construction sets express mode, the client-bidding price and the interaction type.
 * registerView connects the instance's show, click, reward, close and status listeners to the
 * mediation callbacks, then binds the container. getExpressView and render hand back the
 * instance's view and size. Bid results are passed to MediaBiddingPriceManager under the same
 * requestId, and onDestroy releases the instance.
 */
package com.media.vortex.gromore.custom

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.media.vortex.basic.private_.MediaPrivateLogger
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawAd
import com.media.vortex.basic.bean.bidding.BiddingSuccessData
import com.media.vortex.basic.bridge.bean.VortexMediaActionType
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.type.drawFeed.VortexDrawFeedInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.gromore.helper.GMCommonHelper

/*
 * 聚合Draw信息流模板渲染广告(DT_B)桥接层
 */
class DTDrawFeedTemplate(
    private val requestActivity: Activity,
    private val drawFeedInstance: VortexDrawFeedInstance,
    private val requestId: String
) : MediationCustomDrawAd() {
    /**
     * Log tag used by every MediaPrivateLogger call in this class.
     */
    private val classTarget: String = "DTDrawFeedTemplate"

    /**
     * biddingPrice is copied from eCPM only when isClientBidding is true; otherwise the price is
     * left unset here.
     */
    init {
        // 模板渲染
        setExpressAd(true)
        // 判断竞价模式
        if (isClientBidding) {
            // 调试日志
            MediaPrivateLogger.debug(
                classTarget,
                "聚合Draw信息流模板渲染广告(DT_B)设置bidding价格: ${drawFeedInstance.eCPM}"
            )
            // 传递参数
            biddingPrice = drawFeedInstance.eCPM
        }
        // Any exception from reading mediaActionType is logged and passed to
        // MediaCommonHelper.handleException, so construction still finishes with interactionType
        // unchanged.
        runCatching {
            // 回传点击互动类型
            when (drawFeedInstance.mediaActionType) {
                // Download maps to 4, info to 3 and call-phone to 5. Any other action type,
                // including one added later, falls through to 2.
                VortexMediaActionType.ACTION_DOWNLOAD -> {
                    interactionType = 4
                }
                VortexMediaActionType.ACTION_INFO -> {
                    interactionType = 3
                }
                VortexMediaActionType.ACTION_CALL_PHONE -> {
                    interactionType = 5
                }
                else -> {
                    interactionType = 2
                }
            }
        }.onFailure {
            // 错误日志
            MediaPrivateLogger.error(
                classTarget,
                "聚合Draw信息流模板渲染广告(DT_B)视图绑定异常: ${it.message}"
            )
            // 异常处理
            MediaCommonHelper.handleException(it)
        }
    }

    override fun registerView(
        container: ViewGroup?,
        clickViews: List<View>?,
        creativeViews: List<View>?,
        directDownloadViews: List<View>?
    ) {
        // Listeners are attached before the null-container and finishing checks. Show, click and
        // close callbacks are therefore wired even when binding is skipped.
        super.registerView(container, clickViews, creativeViews, directDownloadViews)
        // 注册事件监听
        insertMediaActionListener()
        // 调试日志
        MediaPrivateLogger.debug(classTarget, "处理聚合Draw信息流模板渲染广告(DT_B)绑定")
        // 判断容器是否可用
        if (container == null || requestActivity.isFinishing) {
            // With no container, or with the requesting Activity finishing, the template is not
            // bound to any view.
            return
        }
        // 调用桥接绑定
        MediaPrivateLogger.debug(
            classTarget,
            "调用聚合Draw信息流模板渲染广告(DT_B)绑定: Title=${drawFeedInstance.title}"
        )
        // Binding is done by the instance; title is read only for the log line above.
        drawFeedInstance.registerTemplateInteraction(container)
    }

    /**
     * 注册聚合渠道相关事件监听
     */
    private fun insertMediaActionListener() {
        // 聚合渠道展示回调
        drawFeedInstance.insertMediaShowListener {
            // 调试日志
            MediaPrivateLogger.info(
                classTarget,
                "聚合聚合Draw信息流模板渲染广告(DT_B)曝光: MediaId=${drawFeedInstance.mediaId}"
            )
            // 判断透传参数
            if (drawFeedInstance.mediaExtraParams != null) {
                // 传递参数
                setMediaExtraInfo(drawFeedInstance.mediaExtraParams)
            }
            // 聚合层回调
            callAdShow()
        }
        // 聚合渠道点击回调
        drawFeedInstance.insertMediaClickListener {
            // 调试日志
            MediaPrivateLogger.info(
                classTarget,
                "聚合聚合Draw信息流模板渲染广告(DT_B)点击: MediaId=${drawFeedInstance.mediaId}"
            )
            // 聚合层回调
            callAdClick()
        }
        // 聚合渠道奖励回调
        drawFeedInstance.insertMediaRewardListener {
            // 调试日志
            MediaPrivateLogger.info(
                classTarget,
                "聚合聚合Draw信息流模板渲染广告(DT_B)奖励回调: RewardVerify=$it"
            )
        }
        // 聚合渠道关闭回调
        drawFeedInstance.insertMediaCloseListener {
            // 判断是否有广告数据源
            drawFeedInstance.mediaAd?.apply {
                // On close, exposure is reported through the underlying media ad only if one
                // exists; a null mediaAd just logs.
                reportExposure()
            }
            // 调试日志
            MediaPrivateLogger.info(classTarget, "聚合聚合Draw信息流模板渲染广告(DT_B)关闭")
        }
        // 聚合渠道状态回调
        drawFeedInstance.insertMediaStatusListener {
            // 判断是否包含解析结果
            if (it.containsKey("parse_result")) {
                // 获取解析参数
                val adStatusKey = "parse_params"
                // Only the "parse_params" value is forwarded, and only when it is a
                // VortexImproveParams. For example, a map with "parse_result" but no
                // "parse_params" skips setImproveParams.
                val adStatusParams = it[adStatusKey] as? VortexImproveParams
                if (adStatusParams != null) {
                    // 获取Draw信息流代理
                    val mediaProxy = GMCommonHelper.findMediaGM("DrawFeed")
                    // 传递解析参数
                    mediaProxy?.setImproveParams(adStatusParams)
                }
            }
            // 调用状态透传
            val mediaProxy = GMCommonHelper.findMediaGM("DrawFeed")
            // The whole status map is always forwarded, whether or not it holds a parse result. If
            // no "DrawFeed" proxy is found, the safe calls make this a no-op.
            mediaProxy?.notifyParseResult(it)
        }
    }

    /**
     * 获取聚合广告返回的模板广告视图
     */
    override fun getExpressView(): View? = drawFeedInstance.getTemplateView()

    /**
     * 是否具备Dislike弹窗
     */
    override fun hasDislike(): Boolean = false

    /**
     * 资源销毁
     */
    override fun onDestroy() {
        // The superclass is cleaned up first, then the wrapped instance is destroyed.
        super.onDestroy()
        // 销毁
        drawFeedInstance.destroy()
    }

    /**
     * 广告竞价反馈
     */
    override fun receiveBidResult(
        win: Boolean,
        winnerPrice: Double,
        loseReason: Int,
        extra: Map<String, Any>?
    ) {
        // On a win with a non-null mediaAd, success data built from winnerPrice and requestId is
        // flagged includeBiddingResult and sent to the ad. A win with no mediaAd does nothing. A
        // loss always goes to notifyOrQueue, even with a null mediaAd. render reports success with
        // width and height, and a null size becomes 0.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)
        // 调试日志
        MediaPrivateLogger.info(
            classTarget,
            "聚合聚合Draw信息流模板渲染广告(DT_B)竞价结果: Win=$win, WinnerPrice=$winnerPrice, LoseReason=$loseReason, Price=${drawFeedInstance.eCPM}, Extra=$extra, MediaId=${drawFeedInstance.mediaId}"
        )
        // 判断是否竞争成功
        if (win) {
            // 获取竞价源
            val bidding = drawFeedInstance.mediaAd
            // 匹配回调
            if (bidding != null) {
                // 竞争成功构建参数
                val successData: BiddingSuccessData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId)
                // 设置包含竞价结果
                successData.includeBiddingResult = true
                // 调用竞价接口
                bidding.onBiddingSuccess(successData)
            }
        } else {
            // 竞争失败处理
            MediaBiddingPriceManager.notifyOrQueue(requestId, drawFeedInstance.mediaAd)
        }
    }

    /**
     * 请求渲染
     */
    override fun render() {
        // 回调渲染成功
        callRenderSuccess(drawFeedInstance.getMediaWith() ?: 0, drawFeedInstance.getMediaHeight() ?: 0)
    }
}
