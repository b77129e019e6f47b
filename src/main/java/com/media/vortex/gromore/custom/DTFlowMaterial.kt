/*
 * Wraps an ad already fetched into a VortexFlowInstance as a GroMore custom self-rendered native
 * ad, so the mediation SDK can show it, track it and run bidding on it. The init block copies the
 * instance's app info, texts, image mode, interaction type, source name and image links into the
 * GroMore fields once, at construction. registerView then links the instance's show, click, close
 * and status events to the GroMore callbacks and binds the click area. receiveBidResult passes
 * GroMore's bidding outcome back to the wrapped media ad, and onDestroy releases the instance
 * after the parent's cleanup.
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
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.basic.bridge.type.flow.VortexFlowInstance
import com.media.vortex.basic.helper.common.MediaCommonHelper
import com.media.vortex.basic.manager.nested.MediaBiddingPriceManager
import com.media.vortex.gromore.helper.GMCommonHelper
import com.media.vortex.youLiangHui.YLHFlowMedia

/**
* Description 聚合信息流自渲染广告(DT_B)
*/
class DTFlowMaterial(private val requestActivity: Activity, private val flowInstance: VortexFlowInstance, private val requestId: String): MediationCustomNativeAd() {

    /**
     * Log tag used by every log call in this class.
     */
    private val classTarget = DTFlowMaterial::class.java.simpleName

    /**
     * Field mapping runs only here. The bidding price is set before the try block, so a failure in
     * the later mapping does not lose it. Fields set before a failure keep their values, and the
     * rest stay at the parent's defaults.
     */
    init {
        // 普通广告
        this.setExpressAd(false)

        // 如果是客户端竞价(Client Bidding)
        if (this.isClientBidding) {
            MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)设置bidding价格: ${this.flowInstance.eCPM}")
            // The price is used only when GroMore marks this ad as client bidding. For example, an
            // eCPM of 1200 makes the bidding price 1200.
            this.biddingPrice = this.flowInstance.eCPM
        }

        try {
            // GroMore - 名称
            val nativeAdAppInfo = MediationNativeAdAppInfo()
            // Null app-info strings become empty strings. Title, description and action text are
            // passed through as they are.
            nativeAdAppInfo.appName = this.flowInstance.appName ?: ""
            // GroMore - 开发者名称
            nativeAdAppInfo.authorName = this.flowInstance.publisher ?: ""
            // GroMore - 版本号
            nativeAdAppInfo.versionName = this.flowInstance.versionName ?: ""
            // GroMore - 权限列表的链接
            nativeAdAppInfo.permissionsUrl = this.flowInstance.permissionLink ?: ""
            // GroMore - 隐私协议链接
            nativeAdAppInfo.privacyAgreement = this.flowInstance.privacyLink ?: ""
            // GroMore - 功能介绍链接
            nativeAdAppInfo.functionDescUrl = this.flowInstance.functionDescLink ?: ""
            // GroMore - 添加 NativeAdAppInfo
            this.nativeAdAppInfo = nativeAdAppInfo
            // GroMore - 标题（也称为广告主）
            this.title = this.flowInstance.title
            // GroMore - 文本（也称为广告内容）
            this.description = this.flowInstance.description
            // GroMore - 按钮的文字
            this.actionText = this.flowInstance.actionText
            // 获取媒体信息
            when {
                // 优量汇
                this.flowInstance.mediaAd is YLHFlowMedia -> {
                    // Only the YLH and BQT media types get an extra-info map with the
                    // "vortex_flow_task" key. Any other type leaves mediaExtraInfo unset until the
                    // show listener may replace it.
                    val mediaExtraInfo = hashMapOf<String, Any>("vortex_flow_task" to (this.flowInstance.mediaAd as YLHFlowMedia).vortexFlowMediaTask)
                    this.mediaExtraInfo = mediaExtraInfo
                }
                // 百青藤
                this.flowInstance.mediaAd is BQTFlowMedia -> {
                    val mediaExtraInfo = hashMapOf<String, Any>("vortex_flow_task" to (this.flowInstance.mediaAd as BQTFlowMedia).vortexFlowMediaTask)
                    this.mediaExtraInfo = mediaExtraInfo
                }
            }
            // GroMore - 广告展示类型
            when (this.flowInstance.mediaDisplayType) {
                // 大图 (3→原生广告大图; 2→原生广告小图; 4→原生广告三小图; 5→原生广告视频视图;)
                VortexMediaDisplayType.TYPE_LARGE_PICTURE -> this.adImageMode = 3
                // 小图
                VortexMediaDisplayType.TYPE_SMALL_PICTURE -> this.adImageMode = 2
                // 组图
                VortexMediaDisplayType.TYPE_GROUP_PICTURES -> this.adImageMode = 4
                // 视频
                VortexMediaDisplayType.TYPE_VIDEO -> this.adImageMode = 5
                // 直播
                VortexMediaDisplayType.TYPE_LIVE -> this.adImageMode = 166
                // 其他
                else -> this.adImageMode = -1
            }
            // GroMore - 广告图标图片链接
            this.iconUrl = this.flowInstance.icon ?: ""
            // GroMore - 大图片链接
            this.imageUrl = this.flowInstance.image ?: ""
            // GroMore - 广告来源
            this.source = this.loadPlatformSource(this.flowInstance.platform)
            // GroMore - Sdk交互类型(1:未知；2：打开应用首页；3:打开广告落地页；4:广告下载；5:拨打电话)
            when (this.flowInstance.mediaActionType) {
                // 下载安装
                VortexMediaActionType.ACTION_DOWNLOAD -> this.interactionType = 4
                // 详情
                VortexMediaActionType.ACTION_INFO -> this.interactionType = 3
                // 拨打电话
                VortexMediaActionType.ACTION_CALL_PHONE -> this.interactionType = 5
                // 其他一律处理成浏览
                else -> this.interactionType = 2
            }
            // 多图片链接，跳过空链接
            val imageList = arrayListOf<String>()
            // Keeps only the non-empty links, so ["a", "", "b"] becomes ["a", "b"]. A null list
            // gives an empty imageList.
            this.flowInstance.images?.forEach {
                if (it.isNotEmpty()) {
                    imageList.add(it)
                }
            }
            this.imageList = imageList
        } catch (throwable: Throwable) {
            // Mapping errors are logged and passed to the common handler instead of being thrown.
            // The ad object is still created, possibly with some fields missing.
            MediaPrivateLogger.error(classTarget, "聚合信息流自渲染广告(DT_B)视图绑定异常: ${throwable.message}")
            MediaCommonHelper.handleException(throwable)
        }
    }

    /**
     * Always reports that there is no dislike info.
     */
    override fun hasDislike(): Boolean {
        // 是否有dislike信息
        return false
    }

    /**
     * The parent's registration runs first. The media listeners are inserted on every call, even
     * when binding is skipped below. Binding needs a non-null container and an activity that is
     * not finishing.
     */
    override fun registerView(
        container: ViewGroup?,
        clickViews: MutableList<View>?,
        creativeViews: MutableList<View>?,
        directDownloadViews: MutableList<View>?
    ) {
        super.registerView(container, clickViews, creativeViews, directDownloadViews)

        // 注册广告行为回调
        this.insertMediaActionListener()

        // 注册渲染
        MediaPrivateLogger.info(classTarget, "处理聚合信息流自渲染广告(DT_B)绑定")
        // 调用媒体
        if (container != null  && !this.requestActivity.isFinishing) {
            MediaPrivateLogger.info(classTarget, "调用聚合信息流自渲染广告(DT_B)绑定: Title=${this.flowInstance.title}")
            // 优先使用点击区域，其次使用创意区域
            var clickView = clickViews?.firstOrNull() ?: creativeViews?.firstOrNull()
            // The first click view is used, or else the first creative view. If both lists are
            // null or empty, nothing is bound. The second argument to registerMaterialInteraction
            // is always null.
            if (clickView != null) {
                this.flowInstance.registerMaterialInteraction(container,
                    null,
                    clickView,
                    creativeViews ?: arrayListOf())
            }
        }
    }

    /** 插入媒体动作回调 */
    private fun insertMediaActionListener(){
        // 展示
        this.flowInstance.insertMediaShowListener{
            // When the instance has extra params at exposure time, they replace mediaExtraInfo
            // before callAdShow, so GroMore receives the newer data along with the show event.
            MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)曝光: MediaId=${this.flowInstance.mediaId}")
            // 处理媒体信息, 没有其他信息就不处理
            if (this.flowInstance.mediaExtraParams != null) {
                this.mediaExtraInfo = this.flowInstance.mediaExtraParams
            }
            // 调用曝光
            this.callAdShow()
        }

        // 点击
        this.flowInstance.insertMediaClickListener{
            // Click events from the media ad are forwarded directly as a GroMore click.
            MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)点击: MediaId=${this.flowInstance.mediaId}")
            this.callAdClick()
        }

        // 奖励
        this.flowInstance.insertMediaRewardListener{ rewardVerify ->
            MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)奖励回调: RewardVerify=$rewardVerify")
        }

        // 关闭
        this.flowInstance.insertMediaCloseListener{
            // On close, reportExposure is called on the wrapped media ad, if there is one.
            this.flowInstance.mediaAd?.reportExposure()
            MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)关闭")
        }

        // 媒体状态回调: 含 "parse_result" 时把 "parse_params" 中的 VortexImproveParams 交给媒体方, 之后转发全部参数
        this.flowInstance.insertMediaStatusListener{ params ->
            if (params.containsKey("parse_result")) {
                // The improve params are applied only when the "parse_result" key is present and
                // "parse_params" holds a VortexImproveParams. Whatever the outcome, the full map
                // is then sent to notifyParseResult. If findMediaGM("ListFlow") returns null, both
                // calls are skipped.
                val improveParams = params["parse_params"] as? VortexImproveParams
                if (improveParams != null) {
                    // 交给媒体方去处理
                    GMCommonHelper.findMediaGM("ListFlow")?.setImproveParams(improveParams)
                }
            }
            // 给媒体发送数据 (发送"原生信息流"的数据)
            GMCommonHelper.findMediaGM("ListFlow")?.notifyParseResult(params)
        }
    }

    /** 获取渠道来源 */
    private fun loadPlatformSource(platform: String): String {
        // Maps a platform code to a display name for the ad source. Any unknown or unlisted code
        // falls back to "聚合广告".
        return when(platform) {
        "BQT" -> {
            "百青藤广告"
        }
        "CSJ" -> {
            "穿山甲广告"
        }
        "KS" -> {
            "快手联盟广告"
        }
        "YLH" -> {
            "优量汇广告"
        }
        else -> "聚合广告"
    }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The instance is destroyed after the parent's cleanup, so the listeners bound in
        // registerView are released with it.
        this.flowInstance.destroy()
    }

    /**
     * @param win 竞胜结果
     * @param winnerPrice 竞胜价格
     * @param loseReason 竞败原因
     * @param extra 竞价请求的扩展字典
     */
    override fun receiveBidResult(win: Boolean, winnerPrice: Double, loseReason: Int, extra: Map<String, Any?>?) {
        // The parent's handling runs first, and the outcome is logged together with this ad's own
        // eCPM so the two prices can be compared.
        super.receiveBidResult(win, winnerPrice, loseReason, extra)

        MediaPrivateLogger.info(classTarget, "聚合信息流自渲染广告(DT_B)竞价结果: Win=$win" +
            ", WinnerPrice=$winnerPrice" +
            ", LoseReason=$loseReason" +
            ", Price=${this.flowInstance.eCPM}" +
            ", Extra=$extra" +
            ", MediaId=${this.flowInstance.mediaId}")

        // On a win, the success notice is built from GroMore's winning price and this request's
        // id, and the bidding result is included in it. If there is no media ad, the method
        // returns without notifying anyone. On a loss, the request id and the media ad, which may
        // be null, go to notifyOrQueue.
        if (win) {
            // - 【GroMore】-【媒体】 竞胜通知
            val mediaAd = this.flowInstance.mediaAd ?: return

            // 构建竞胜通知实体
            val successData = MediaBiddingPriceManager.createSuccessData(winnerPrice, requestId).apply {
                setIncludeBiddingResult(true)
            }
            mediaAd.onBiddingSuccess(successData)
        } else {
            // - 【GroMore】-【媒体】 竞败通知
            MediaBiddingPriceManager.notifyOrQueue(requestId, this.flowInstance.mediaAd)
        }
    }
}
