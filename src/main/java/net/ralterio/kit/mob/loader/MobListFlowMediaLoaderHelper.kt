package net.ralterio.kit.mob.loader

import android.app.Activity
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.hub.type.flow.VortexFlowMedia
import com.renrezo.base.widget.dialog.LoadingDialog

/**
 * Loads one feed ad for a position. A failed load reports onAdNotReady, a loaded ad is handed to
 * onAdSuccess; either way the load-finished listener runs first.
 */
class MobListFlowMediaLoaderHelper {

    private var media: VortexFlowMedia? = null
    private var loadFinished: (() -> Unit)? = null

    fun setOnLoadFinished(listener: () -> Unit) {
        loadFinished = listener
    }

    fun requestMedia(
        activity: Activity,
        sceneId: String,
        positionId: String,
        showLoading: Boolean,
        onAdNotReady: (Int, String) -> Unit,
        onAdSuccess: (VortexFlowMedia) -> Unit,
        flowVideoMediaSlotParams: SlotRequestParams = SlotRequestParams()
    ) {
        val loading = if (showLoading) LoadingDialog(activity).apply { showLoading(null, true, true) } else null
        val media = VortexFlowMedia(positionId).also { this.media = it }
        media.insertRequestFailedListener { code, message ->
            loading?.dismiss()
            if (this@MobListFlowMediaLoaderHelper.media !== media) return@insertRequestFailedListener
            loadFinished?.invoke()
            onAdNotReady(code, "$sceneId: $message")
        }
        media.insertRequestSuccessListener {
            loading?.dismiss()
            // Released or replaced before it loaded: no caller takes this ad, so it is destroyed here.
            if (this@MobListFlowMediaLoaderHelper.media !== media) return@insertRequestSuccessListener media.destroy()
            loadFinished?.invoke()
            onAdSuccess(media)
        }
        media.loadFlowMedia(activity, flowVideoMediaSlotParams)
    }

    /**
     * The loaded ad is handed to the caller, who destroys it; only a load still running is dropped.
     */
    fun release() {
        media = null
        loadFinished = null
    }
}
