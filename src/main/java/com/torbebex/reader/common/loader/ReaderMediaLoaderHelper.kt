/*
 * Each requestAd first releases the previous ad, so the helper holds at most one. It then
 * registers the load, show, reward and close listeners before starting the load.
 */
package com.torbebex.reader.common.loader

import android.app.Activity
import com.media.vortex.basic.bean.params.SlotRequestParams
import com.media.vortex.hub.type.interstitial.VortexInterstitialMedia
import com.renrezo.base.widget.dialog.LoadingDialog
import net.ralterio.kit.mob.common.bean.YouthMediaExtra

/**
 * Loads one mixed-type (full-screen) ad for a position and, unless preloading, shows it once
 * loaded. A failed load reports onAdNotReady; closing reports whether the ad was shown, or for a
 * reward video whether it was watched to its reward.
 */
class ReaderMediaLoaderHelper(private val preload: Boolean) {

    private var media: VortexInterstitialMedia? = null
    private var loadFinished: (() -> Unit)? = null

    fun setOnLoadFinished(listener: () -> Unit) {
        loadFinished = listener
    }

    fun requestAd(
        activity: Activity,
        sceneId: String,
        positionId: String,
        showLoading: Boolean,
        onAdNotReady: (Int, String) -> Unit,
        onAdClosed: (Boolean, YouthMediaExtra) -> Unit
    ) {
        release()
        val loading = if (showLoading) LoadingDialog(activity).apply { showLoading(null, true, true) } else null
        val media = VortexInterstitialMedia(positionId).also { this.media = it }
        // These flags belong to one request; the show and reward listeners set them, and they are
        // read only when the ad closes.
        var shown = false
        var rewarded = false
        media.insertRequestFailedListener { code, message ->
            loading?.dismiss()
            // loadFinished fires after both success and failure, once any loading dialog is
            // dismissed.
            loadFinished?.invoke()
            onAdNotReady(code, "$sceneId: $message")
        }
        media.insertRequestSuccessListener {
            loading?.dismiss()
            loadFinished?.invoke()
            if (!preload) media.show(activity)
        }
        media.insertMediaShowListener { shown = true }
        media.insertMediaRewardListener { rewarded = it }
        media.insertMediaCloseListener {
            // A reward video counts only if the reward listener last reported true; any other slot
            // type counts once it was shown.
            val reward = if (media.getMediaParams()?.get("slot_type") == "RewardVideo") rewarded else shown
            onAdClosed(reward, YouthMediaExtra(media.getECPM(), media.getPlatform()))
        }
        media.loadInterstitialMedia(activity, SlotRequestParams())
    }

    /**
     * Destroys the held ad and forgets it; calling this with no ad does nothing.
     */
    fun release() {
        media?.destroy()
        media = null
    }
}
