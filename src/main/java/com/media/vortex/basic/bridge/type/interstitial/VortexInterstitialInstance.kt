/*
 * Exposes an interstitial ad slot, identified by the position id handed to the proxy base, through
 * a fixed set of kept public members. Every method and getter here forwards one-to-one to an
 * inherited proxy method, so loading, showing, listener storage and release all happen in
 * VortexInterstitialProxy. Property getters call through on every read rather than caching, so the
 * values they return follow the proxy's current state.
 */
package com.media.vortex.basic.bridge.type.interstitial

import android.app.Activity
import androidx.annotation.Keep
import com.media.vortex.basic.bean.params.SlotRequestParams
import java.util.HashMap
import java.util.UUID

class VortexInterstitialInstance(positionId: String) : VortexInterstitialProxy(positionId) {

    // Random id generated once per instance
    @get:Keep
    override val instanceId: String = UUID.randomUUID().toString()

    @Keep
    fun loadInterstitialMedia(activity: Activity, slotRequestParams: SlotRequestParams) {
        loadMedia(activity, slotRequestParams)
    }

    @Keep
    fun show(activity: Activity) {
        showMedia(activity)
    }

    /**
     * This getter has no backing field, so each read calls fetchMediaId again.
     */
    @get:Keep
    val mediaId: String
        get() = fetchMediaId()

    @get:Keep
    override val mediaValidity: Boolean
        get() = isMediaValid()

    @Keep
    fun insertMediaClickListener(mediaClickListener: (() -> Unit)?) {
        setMediaClickListener(mediaClickListener)
    }

    @Keep
    fun insertMediaShowListener(mediaShowListener: (() -> Unit)?) {
        setMediaShowListener(mediaShowListener)
    }

    @Keep
    fun insertMediaCloseListener(mediaCloseListener: (() -> Unit)?) {
        setMediaCloseListener(mediaCloseListener)
    }

    @Keep
    fun insertRequestExtraParams(extraParams: HashMap<String, Any>) {
        setRequestExtraParams(extraParams)
    }

    /**
     * Like the other computed getters, eCPM is read fresh from fetchEcpm on each access.
     */
    @get:Keep
    override val eCPM: Int
        get() = fetchEcpm()

    @get:Keep
    val platform: String
        get() = fetchPlatform()

    @Keep
    fun insertRequestFailedListener(requestFailedListener: ((Int, String) -> Unit)?) {
        setRequestFailedListener(requestFailedListener)
    }

    @get:Keep
    val mediaExtraParams: Map<String, Any?>?
        get() = fetchMediaExtraParams()

    @Keep
    fun insertMediaEventListener(mediaEventListener: ((String, HashMap<String, Any>?) -> Unit)?) {
        setMediaEventListener(mediaEventListener)
    }

    @Keep
    fun insertMediaStatusListener(mediaStatusListener: ((HashMap<String, Any>) -> Unit)?) {
        setMediaStatusListener(mediaStatusListener)
    }

    @get:Keep
    val requestParams: HashMap<String, String>?
        get() = fetchRequestParams()

    @Keep
    fun insertRequestSuccessListener(requestSuccessListener: (() -> Unit)?) {
        setRequestSuccessListener(requestSuccessListener)
    }

    @Keep
    fun insertShowExtraParams(extraParams: HashMap<String, Any>) {
        setShowExtraParams(extraParams)
    }

    @Keep
    fun destroy() {
        release()
    }

    @Keep
    fun insertMediaRewardListener(mediaRewardListener: ((Boolean) -> Unit)?) {
        setMediaRewardListener(mediaRewardListener)
    }
}
