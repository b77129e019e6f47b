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
import com.media.vortex.basic.dispatcher.manager.MediaCacheManager
import com.media.vortex.hub.MediaVortex
import com.mitabex.basic.model.ModuleMediaConfig
import com.mitabex.basic.net.ServerTest
import com.talrovan.reader.app.LauncherHelper
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.Server

/**
 * Starts the server stand-in, which also answers for the ad networks; loads the app's ad configuration
 * from it as the app does, or registers platforms and positions of a loader test; records each ad a
 * registered platform answers with.
 */
abstract class AdsTestBase {
    // Filled from the slots' request threads, which a parallel tactics runs at once.
    val answered: MutableList<MediaAdBase> = java.util.Collections.synchronizedList(mutableListOf())
    val requested: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    lateinit var server: Server

    /** Slot key to the key whose answer the loader must see first: the ad servers answer in no set order. */
    val answerAfter = mutableMapOf<String, String>()
    private val answeredKeys = mutableSetOf<String>()
    private val heldAnswers = mutableMapOf<String, MutableList<() -> Unit>>()

    private fun deliver(key: String, answer: () -> Unit) {
        val answers = synchronized(heldAnswers) {
            val first = answerAfter[key]
            if (first != null && first !in answeredKeys) {
                heldAnswers.getOrPut(first) { mutableListOf() } += answer
                return
            }
            answeredKeys += key
            listOf(answer) + heldAnswers.remove(key).orEmpty()
        }
        answers.forEach { it() }
    }

    inner class Recording(private val real: IPlatform) : IPlatform by real {
        override fun requestMedia(requestCallback: MediaRequestCallback<MediaAdBase>) {
            requested += requestCallback.slotConfig.key
            real.requestMedia(MediaRequestCallback(requestCallback.context, requestCallback.slotConfig,
                requestCallback.requestParams, requestCallback.loaderParams, object : MediaRequestListener<MediaAdBase> {
                    override fun onRequestSuccess(result: MediaAdBase) { answered += result; deliver(requestCallback.slotConfig.key) { requestCallback.callback(cn.almenex.vortex.basic.result.MediaResult(result, 0, "")) } }
                    override fun onRequestFailed(code: Int, message: String?) { deliver(requestCallback.slotConfig.key) { requestCallback.callback(cn.almenex.vortex.basic.result.MediaResult(null, code, message ?: "")) } }
                }))
        }
    }

    @Before
    fun resetAds() {
        server = Server.start(0)
        System.setProperty("app.server.url", server.url())
        PlatformRegistry.platforms.clear()
        PlatformRegistry.positions.clear()
        MediaVortex.insertApplication(RuntimeEnvironment.getApplication())
        // Ads an earlier test cached (auction losers) stay in the process: each test starts without them.
        @Suppress("UNCHECKED_CAST")
        val cache = MediaCacheManager::class.java.getDeclaredField("mediaCache\$delegate").apply { isAccessible = true }.get(MediaCacheManager) as Lazy<Map<String, *>>
        cache.value.keys.toList().forEach(MediaCacheManager::removeMediaCache)
    }

    @After
    fun clearAds() {
        PlatformRegistry.platforms.clear()
        PlatformRegistry.positions.clear()
        ModuleMediaConfigHelper.config = ModuleMediaConfig()
        server.stop()
        ServerTest.restoreServerUrl()
    }

    /** The app's own loading of its ad configuration, as after the consent. */
    fun loadMediaConfig() {
        var loaded = false
        LauncherHelper.initialYouthMobMedia()
        LauncherHelper.awaitMediaConfig { loaded = true }
        await(5000) { loaded && MediaVortex.initialStatus == 1 }
    }

    fun platform(name: String, platform: IPlatform) {
        MediaVortex.insertPlatform(name, Recording(platform))
        ShadowLooper.idleMainLooper()
    }

    fun position(id: String, vararg tactics: MediaTacticsConfig, cacheSeconds: Int = 0) {
        PlatformRegistry.positions[id] = MediaPositionConfig(id, tactics.toList(), slotMediaCacheTimeout = cacheSeconds)
    }

    fun tactics(type: String, index: Int, vararg slots: MediaSlotConfig) = MediaTacticsConfig("t$index", type, index, 0L, slots.toList())

    /** A slot of a loader test; its network's ad server answers it at [answer] (null: no fill). */
    fun slot(key: String, type: String, platform: String, price: Int = 0, show: String = "", answer: Int? = 100) =
        MediaSlotConfig(key, "${1000 + key.hashCode().and(0xffff)}", type, platform, price, show).also { answer(it, answer) }

    fun answer(slot: MediaSlotConfig, price: Int?) = server.adSlot(slot.slotPlatform, slot.slotId).addProperty("price", price)

    fun await(millis: Long = 1000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        ShadowLooper.idleMainLooper()
    }

    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
}
