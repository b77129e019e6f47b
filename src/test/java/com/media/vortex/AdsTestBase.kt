package com.media.vortex

import android.app.Activity
import cn.almenex.vortex.basic.config2.PlatformRegistry
import cn.almenex.vortex.basic.info.MediaAdBase
import cn.almenex.vortex.basic.loader.MediaRequestCallback
import cn.almenex.vortex.basic.loader.MediaRequestListener
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.bean.MediaPositionConfig
import com.media.vortex.basic.bean.MediaSlotConfig
import com.media.vortex.basic.bean.MediaTacticsConfig
import com.media.vortex.hub.MediaVortex
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Registers ad platforms and positions as the app does; records each ad a platform answers with. */
abstract class AdsTestBase {
    val answered = mutableListOf<MediaAdBase>()
    val requested = mutableListOf<String>()

    inner class Recording(private val real: IPlatform) : IPlatform by real {
        override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
            requested += requestCallback.slotConfig.key
            real.requestMedia(MediaRequestCallback(requestCallback.context, requestCallback.slotConfig,
                requestCallback.requestParams, requestCallback.loaderParams, object : MediaRequestListener<MediaAdBase> {
                    override fun onRequestSuccess(result: MediaAdBase) { answered += result; requestCallback.callback(cn.almenex.vortex.basic.result.MediaResult(result, 0, "")) }
                    override fun onRequestFailed(code: Int, message: String?) { requestCallback.callback(cn.almenex.vortex.basic.result.MediaResult(null, code, message ?: "")) }
                }))
        }
    }

    @Before
    fun resetAds() {
        PlatformRegistry.platforms.clear()
        PlatformRegistry.positions.clear()
        MediaVortex.insertApplication(RuntimeEnvironment.getApplication())
        com.qq.e.comm.StandInConfig.price = 100
        com.kwad.sdk.api.StandInConfig.price = 100
        com.baidu.mobads.sdk.api.StandInConfig.price = 100
        com.bytedance.sdk.openadsdk.StandInConfig.price = 100
    }

    @After
    fun clearAds() {
        PlatformRegistry.platforms.clear()
        PlatformRegistry.positions.clear()
    }

    fun platform(name: String, platform: IPlatform) {
        MediaVortex.insertPlatform(name, Recording(platform))
        ShadowLooper.idleMainLooper()
    }

    fun position(id: String, vararg tactics: MediaTacticsConfig, cacheSeconds: Int = 0) {
        PlatformRegistry.positions[id] = MediaPositionConfig(id, tactics.toList(), slotMediaCacheTimeout = cacheSeconds)
    }

    fun tactics(type: String, index: Int, vararg slots: MediaSlotConfig) = MediaTacticsConfig("t$index", type, index, 0L, slots.toList())

    fun slot(key: String, type: String, platform: String, price: Int = 0, show: String = "") =
        MediaSlotConfig(key, "${1000 + key.hashCode().and(0xffff)}", type, platform, price, show)

    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 1000
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        ShadowLooper.idleMainLooper()
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
}
