/*
 * Hosts ad requests inside a dialog, with a mixed-type reward loader and a flow loader that are
 * each rebuilt on every request. Their callbacks go through runOnMain to the companion helpers.
 * When a request has isShowDialog set, the dialog's decor view is hidden while the ad loads and is
 * shown again on load finish, on failure or when the ad closes. Flow results are bound into a
 * MobViewDialogListFlowBinding in one of two ways: as a template view, or as material (image,
 * icon, texts, platform badge) with interaction registered on the container. Each loader lives
 * until the next request replaces it or dismiss releases it.
 */
package net.ralterio.kit.ui.dialog

import android.content.Context
import android.view.View
import com.torbebex.basic.BasicResource
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.reader.common.loader.ReaderMediaLoaderHelper
import com.mitabex.basic.ext.orDefault
import com.mitabex.basic.model.YouthMediaConfig
import com.mitabex.basic.util.toJson
import com.renrezo.base.utils.ResUtils
import com.renrezo.base.utils.ToastUtil
import com.renrezo.base.utils.toDp
import com.renrezo.base.widget.dialog.BaseDialog
import com.talrovan.reader.databinding.MobViewDialogListFlowBinding
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.basic.bridge.bean.VortexMediaReadType
import com.media.vortex.basic.bridge.improve.VortexImproveParams
import com.media.vortex.hub.R
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.orhanobut.logger.Logger
import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.mob.extension.reportMediaEvent
import net.ralterio.kit.mob.loader.MobListFlowMediaLoaderHelper
import net.ralterio.kit.utils.loadCroppedRounded

open class BaseMobMediaDialog(context: Context) : BaseDialog(context) {

    /**
     * Used as the Logger tag, including by the companion helpers, which read it through their
     * dialog argument.
     */
    private val tag = BaseMobMediaDialog::class.java.simpleName

    /**
     * 信息流广告加载器
     */
    private var flowMediaLoader: MobListFlowMediaLoaderHelper? = null

    /**
     * 混合类型广告加载器
     */
    private var readerMediaLoader: ReaderMediaLoaderHelper? = null

    /**
     * 媒体广告配置信息
     */
    private var mediaConfig: YouthMediaConfig? = null

    /**
     * 信息流广告默认请求参数，宽为屏幕宽度减去两侧边距，宽高比16:9
     */
    private val mSlotParams = SlotRequestParams().apply {
        val screenWidthPx = ResUtils.getDisplayMetrics().widthPixels
        // Example: on a 1080px-wide screen, if toPxValue(32) returns 96, the width passed to toDp
        // is 984px; if toDp gives 328, the height below becomes 328 / 16 * 9 = 184.5.
        val realWidth = screenWidthPx - BasicResource.toPxValue(32)
        viewAcceptedWidth = realWidth.toDp()
        viewAcceptedHeight = viewAcceptedWidth / 16f * 9f
    }

    /**
     * The mixed-type and flow loaders are released and cleared here, after the dialog itself is
     * dismissed.
     */
    override fun dismiss() {
        // Both loaders are released and nulled here; any later request builds a fresh one through
        // its reload method.
        super.dismiss()
        // 释放混合类型广告Loader
        readerMediaLoader?.release()
        readerMediaLoader = null
        flowMediaLoader?.release()
        flowMediaLoader = null
    }

    /**
     * 显示Window
     */
    open fun showWindow() {
        window?.decorView?.visibility = View.VISIBLE
    }

    /**
     * 请求乐活的混合类型广告
     */
    fun requestMixedMedia(
        sceneId: String,
        positionId: String,
        isShowDialog: Boolean,
        onAdNotReadyCallback: ((Int, String) -> Unit)? = null,
        onAdClosedCallback: ((Boolean, YouthMediaExtra) -> Unit)? = null
    ) {
        // An empty positionId stops here with a toast, before any loader is built or the window is
        // hidden, so neither callback is invoked.
        if (positionId.isEmpty()) {
            ToastUtil.showToast("配置信息异常~")
            return
        }
        // Discards any previous loader and builds a new one whose load-finished hook shows the
        // window again when isShowDialog is true.
        reloadMixedMedia(isShowDialog)
        // The not-ready callback, the closed callback and the load-finished hook each make the
        // decor view visible again, but only when isShowDialog is true.
        if (isShowDialog) hideWindow()
        readerMediaLoader?.requestAd(
            activity = activity,
            sceneId = sceneId,
            positionId = positionId,
            showLoading = isShowDialog,
            onAdNotReady = { code, message ->
                Logger.t(tag).d("乐活混合类型广告请求失败: PositionId=$positionId, Code=$code, Message=$message")
                runOnMain { onAdNotReady(onAdNotReadyCallback, code, message, isShowDialog, this@BaseMobMediaDialog) }
            },
            onAdClosed = { hasRewarded, extra ->
                Logger.t(tag).d("乐活混合类型广告关闭: PositionId=$positionId, MediaExtra=$extra")
                runOnMain { onRewardClosed(hasRewarded, onAdClosedCallback, extra, isShowDialog, this@BaseMobMediaDialog) }
            }
        )
    }

    /**
     * 请求信息流广告
     */
    fun requestFlowMedia(
        sceneId: String,
        positionId: String,
        isShowDialog: Boolean = false,
        onAdNotReadyCallback: ((Int, String) -> Unit)? = null,
        onSuccessCallback: ((VortexFlowMedia) -> Unit)? = null,
        extraSlotParams: SlotRequestParams? = mSlotParams
    ) {
        // Unlike requestMixedMedia, this method does not check for an empty positionId, which goes
        // straight to the loader.
        reloadFlowMedia(isShowDialog)
        if (isShowDialog) hideWindow()
        flowMediaLoader?.requestMedia(
            activity = activity,
            sceneId = sceneId,
            positionId = positionId,
            showLoading = isShowDialog,
            onAdNotReady = { code, message ->
                Logger.t(tag).d("乐活信息流广告请求失败: PositionId=${positionId}, Code=$code, Message=$message")
                runOnMain { onRequestFailedCallback(onAdNotReadyCallback, code, message, isShowDialog, this@BaseMobMediaDialog) }
            },
            onAdSuccess = { mobListFlowMedia ->
                Logger.t(tag).d("乐活信息流广告请求成功: PositionId=$positionId")
                runOnMain { notifyMediaCallback(onSuccessCallback, mobListFlowMedia) }
            },
            flowVideoMediaSlotParams = extraSlotParams ?: mSlotParams
        )
    }

    /**
     * 加载信息流广告
     */
    protected fun loadConfiguredFlowMedia(config: YouthMediaConfig?, flowBinding: MobViewDialogListFlowBinding) {
        // Only sceneId comes from config, and it is empty when config or its scene id is null; the
        // position id is read from the module-wide config.
        val sceneId = config?.mediaSceneId ?: ""
        val positionId = ModuleMediaConfigHelper.config.innerListFlowPositionId
        // When no flow position is configured, no request is made and no callback runs.
        if (positionId.isEmpty()) {
            return
        }
        // isShowDialog keeps its default of false, so the window stays visible during this load.
        requestFlowMedia(
            sceneId,
            positionId,
            onAdNotReadyCallback = { code, message ->
                logFlowLoadFailure(this@BaseMobMediaDialog, positionId, code, message)
            },
            onSuccessCallback = { mobListFlowMedia ->
                onFlowMediaLoaded(this@BaseMobMediaDialog, positionId, flowBinding, mobListFlowMedia)
            },
            extraSlotParams = SlotRequestParams().apply {
                // A fixed 300 by 268 slot replaces the screen-based defaults for this request.
                viewAcceptedWidth = 300f
                viewAcceptedHeight = 268f
            }
        )
    }

    /**
     * 安全的dismiss()方法
     */
    open fun safeDismiss() {
        // Any Exception thrown by dismiss, including one from loader release, is printed and
        // swallowed.
        try {
            dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 设置媒体广告相关的配置信息
     */
    fun setMediaConfig(config: YouthMediaConfig?) {
        this.mediaConfig = config
    }

    /**
     * 显示信息流广告
     */
    fun bindMediaByType(
        mobListFlowMedia: VortexFlowMedia,
        flowVideoBinding: MobViewDialogListFlowBinding,
        mediaVisibility: Int
    ) {
        // Template media registers into mobMediaTemplate, and material media is drawn into this
        // layout's own views. Any other read type only sets the container to mediaVisibility; from
        // onFlowMediaLoaded, that is the root's current visibility.
        when (mobListFlowMedia.mediaReadType) {
            VortexMediaReadType.TYPE_TEMPLATE -> bindTemplateMedia(mobListFlowMedia, flowVideoBinding, mediaVisibility)
            VortexMediaReadType.TYPE_MATERIAL -> bindMaterialMedia(mobListFlowMedia, flowVideoBinding)
            else -> setContainerVisibility(flowVideoBinding, mediaVisibility)
        }
    }

    private fun bindMaterialMedia(
        mobListFlowMedia: VortexFlowMedia,
        flowVideoBinding: MobViewDialogListFlowBinding
    ) {
        // The material and template children are never both shown: this path shows the material
        // view and hides the template view.
        flowVideoBinding.mobMediaContainer.visibility = View.VISIBLE
        flowVideoBinding.mobMediaMaterial.visibility = View.VISIBLE
        flowVideoBinding.mobMediaTemplate.visibility = View.GONE

        // 加载广告图片，注册广告物料展示&点击&状态监听回调
        if (mobListFlowMedia.image.isNotEmpty()) {
            flowVideoBinding.mobMediaPicture.loadCroppedRounded(mobListFlowMedia.image, radius = BasicResource.toPxValue(4))
        }
        mobListFlowMedia.insertMediaShowListener {
            Logger.t(tag).d("信息流广告展示: PositionKey=${mobListFlowMedia.positionId}")
        }
        // The click listener also reports a click event, while the show listener above only logs.
        mobListFlowMedia.insertMediaClickListener {
            Logger.t(tag).d("信息流广告点击: PositionKey=${mobListFlowMedia.positionId}")
            mobListFlowMedia.reportMediaEvent("click", "other")
        }
        mobListFlowMedia.insertMediaStatusListener { mediaStatusParams ->
            Logger.t(tag).d("信息流广告状态变化监听: Params=${mediaStatusParams.toJson}")
            // A show event is reported only when the status map has a parse_result key and its
            // parse_params value is a VortexImproveParams; any other status change is only logged.
            if (mediaStatusParams.containsKey("parse_result")) {
                when (val improveParams = mediaStatusParams["parse_params"]) {
                    is VortexImproveParams -> {
                        Logger.t(tag).d("信息流广告解析成功: ImproveParams=${improveParams.toJson}")
                        mobListFlowMedia.reportMediaEvent("show", "other")
                    }

                    else -> {}
                }
            }
        }

        // 绑定物料内容并注册物料交互
        if (mobListFlowMedia.icon.isNotEmpty()) {
            // The icon falls back to the main image when there is no icon URL; if both are empty,
            // the icon view is left untouched.
            flowVideoBinding.mobMediaIcon.loadCroppedRounded(mobListFlowMedia.icon, radius = BasicResource.toPxValue(4))
        } else if (mobListFlowMedia.image.isNotEmpty()) {
            flowVideoBinding.mobMediaIcon.loadCroppedRounded(mobListFlowMedia.image, radius = BasicResource.toPxValue(4))
        }
        // An empty title or description falls back to a fixed placeholder text, while actionText
        // is used as given.
        flowVideoBinding.mobMediaTitle.text = mobListFlowMedia.title.ifEmpty { "广告推广" }
        flowVideoBinding.mobMediaDescription.text = mobListFlowMedia.description.ifEmpty { "追书为您推荐" }
        flowVideoBinding.mobMediaAction.text = mobListFlowMedia.actionText
        flowVideoBinding.mobMediaPlatform.apply {
            // The platform entry in mediaParams is tried first, with the media's own platform
            // passed to orDefault as the fallback. Any code outside the four listed, including an
            // empty one, gets the generic badge.
            when ((mobListFlowMedia.mediaParams?.get("actual_slot_platform") as String?).orDefault { mobListFlowMedia.platform }) {
                "CSJ" -> setImageResource(R.drawable.vortex_platform_csj)
                "YLH" -> setImageResource(R.drawable.vortex_platform_ylh)
                "KS" -> setImageResource(R.drawable.vortex_platform_ks)
                "BQT" -> setImageResource(R.drawable.vortex_platform_bqt)
                else -> setImageResource(R.drawable.vortex_platform_adx)
            }
        }
        val clickViews = ArrayList<View>().apply { add(flowVideoBinding.mobMediaAction) }
        // Interaction is registered on the container with the material view, passing null and a
        // list holding the action button for the other two arguments.
        mobListFlowMedia.registerMaterialInteraction(
            flowVideoBinding.mobMediaContainer,
            null,
            flowVideoBinding.mobMediaMaterial,
            clickViews
        )
    }

    private fun bindTemplateMedia(
        mobListFlowMedia: VortexFlowMedia,
        flowVideoBinding: MobViewDialogListFlowBinding,
        mediaVisibility: Int
    ) {
        flowVideoBinding.mobMediaContainer.visibility = View.VISIBLE
        flowVideoBinding.mobMediaMaterial.visibility = View.GONE
        flowVideoBinding.mobMediaTemplate.visibility = View.VISIBLE
        // Any earlier template view is cleared before the new media registers on this container.
        flowVideoBinding.mobMediaTemplate.removeAllViews()
        // When the template ad closes, the container is set back to mediaVisibility rather than
        // hidden. For example, with a visible root passed in by onFlowMediaLoaded, the container
        // stays VISIBLE.
        mobListFlowMedia.insertMediaCloseListener {
            setContainerVisibility(flowVideoBinding, mediaVisibility)
        }
        mobListFlowMedia.registerTemplateInteraction(flowVideoBinding.mobMediaTemplate)
    }

    /**
     * 隐藏Window
     */
    open fun hideWindow() {
        window?.decorView?.visibility = View.GONE
    }

    companion object {
        const val taskRewardAction = "task_reward_action"
        const val signRewardAction = "sign_reward_action"

        private fun onFlowMediaLoaded(
            dialog: BaseMobMediaDialog,
            positionId: String,
            binding: MobViewDialogListFlowBinding,
            mediaReward: VortexFlowMedia
        ) {
            Logger.t(dialog.tag).d("乐活信息流广告请求成功: PositionId=$positionId")
            dialog.bindMediaByType(mediaReward, binding, binding.root.visibility)
        }

        private fun logFlowLoadFailure(
            dialog: BaseMobMediaDialog,
            positionId: String,
            code: Int,
            message: String
        ) {
            Logger.t(dialog.tag).d("乐活信息流广告请求失败: PositionId=$positionId, Code=$code, Message=$message")
        }

        private fun setContainerVisibility(
            flowVideoBinding: MobViewDialogListFlowBinding,
            mediaVisibility: Int
        ) {
            flowVideoBinding.mobMediaContainer.visibility = mediaVisibility
        }

        private fun onRequestFailedCallback(
            onAdNotReadyCallback: ((Int, String) -> Unit)?,
            code: Int,
            message: String,
            isShowDialog: Boolean,
            dialog: BaseMobMediaDialog
        ) {
            onAdNotReadyCallback?.invoke(code, message)
            if (isShowDialog) dialog.showWindow()
        }

        private fun notifyMediaCallback(
            onSuccessCallback: ((VortexFlowMedia) -> Unit)?,
            mobListFlowMedia: VortexFlowMedia
        ) {
            onSuccessCallback?.invoke(mobListFlowMedia)
        }

        private fun showWindowOnReload(isShowDialog: Boolean, dialog: BaseMobMediaDialog) {
            if (isShowDialog) dialog.showWindow()
        }

        private fun dismissOnReloadRequested(isShowDialog: Boolean, dialog: BaseMobMediaDialog) {
            // Used as the mixed loader's load-finished hook; it shows the window when isShowDialog
            // is true and does nothing else.
            if (isShowDialog) dialog.showWindow()
        }

        private fun onAdNotReady(
            onAdNotReadyCallback: ((Int, String) -> Unit)?,
            code: Int,
            message: String,
            isShowDialog: Boolean,
            dialog: BaseMobMediaDialog
        ) {
            // The mixed-type failure path always shows a toast, then notifies the caller and, for
            // isShowDialog, shows the window.
            ToastUtil.showToast("广告准备中，请稍后重试~")
            onAdNotReadyCallback?.invoke(code, message)
            if (isShowDialog) dialog.showWindow()
        }

        private fun onRewardClosed(
            hasRewarded: Boolean,
            onAdClosedCallback: ((Boolean, YouthMediaExtra) -> Unit)?,
            extra: YouthMediaExtra,
            isShowDialog: Boolean,
            dialog: BaseMobMediaDialog
        ) {
            // A close without a reward shows the default toast; either way, the caller still
            // receives hasRewarded and extra.
            if (!hasRewarded) ToastUtil.showDefaultToast()
            onAdClosedCallback?.invoke(hasRewarded, extra)
            if (isShowDialog) dialog.showWindow()
        }

    }

    private fun reloadMixedMedia(isShowDialog: Boolean) {
        // Any previous loader is released before a new one is built, so each request runs on a
        // fresh loader.
        readerMediaLoader?.release()
        readerMediaLoader = null
        readerMediaLoader = ReaderMediaLoaderHelper(false)
        readerMediaLoader?.setOnLoadFinished { dismissOnReloadRequested(isShowDialog, this@BaseMobMediaDialog) }
    }

    private fun reloadFlowMedia(isShowDialog: Boolean) {
        flowMediaLoader?.release()
        flowMediaLoader = null
        // Like the mixed path, the new loader's load-finished hook shows the window only when
        // isShowDialog is true.
        flowMediaLoader = MobListFlowMediaLoaderHelper()
        flowMediaLoader?.setOnLoadFinished { showWindowOnReload(isShowDialog, this@BaseMobMediaDialog) }
    }
}
