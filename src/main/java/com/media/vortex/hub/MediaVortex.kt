/*
 * Entry point that stores the application and registered platforms, then initializes every
 * registered platform not yet marked successful. initialStatus is 2 while a round runs and becomes
 * 1 or 0 once all of that round's callbacks have returned; callbacks queued by awaitInitialized
 * run when the status leaves 2. All state changes hold this object's monitor, including those made
 * inside platform callbacks.
 */
package com.media.vortex.hub

import android.app.Application
import cn.almenex.vortex.basic.config2.PlatformRegistry
import com.media.vortex.basic.IPlatform
import com.media.vortex.basic.private_.MediaPrivateLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 聚合广告SDK入口：在 Application 中注入后初始化已注册的广告平台
 */
object MediaVortex {

    private val classTarget = MediaVortex::class.java.simpleName

    /**
     * 初始化状态：0 未初始化或初始化失败，1 初始化成功，2 初始化中
     */
    @Volatile
    var initialStatus = 0
        private set

    /** 等待初始化结束的回调 */
    private val initialWaiting = mutableListOf<() -> Unit>()

    /** 已初始化成功的平台 */
    private val initializedPlatforms = ConcurrentHashMap.newKeySet<String>()

    /**
     * 注入 Application 并初始化已注册的广告平台，只执行一次
     */
    @Synchronized
    fun insertApplication(application: Application) {
        // A second call is ignored, even with a different Application.
        if (PlatformRegistry.application != null) {
            return
        }
        PlatformRegistry.application = application
        initializePlatforms()
    }

    /**
     * 注册广告平台（例如 "GM" 对应 GMPlatform）；已注入 Application 时立即初始化该平台
     */
    @Synchronized
    fun insertPlatform(platformName: String, platform: IPlatform) {
        PlatformRegistry.platforms[platformName] = platform
        // Re-registering a name clears its success mark, so the new platform object is initialized
        // as well.
        initializedPlatforms.remove(platformName)
        // While a round runs, the new platform waits; the round's completion check starts another
        // round for it.
        if (PlatformRegistry.application != null && initialStatus != 2) {
            initializePlatforms()
        }
    }

    /**
     * 初始化失败时重新初始化未成功的平台
     */
    @Synchronized
    fun checkRetryInitialize() {
        if (initialStatus == 0 && PlatformRegistry.application != null) {
            initializePlatforms()
        }
    }

    /**
     * 没有平台在初始化时执行回调（广告请求在初始化中会被拒绝），否则在初始化结束后执行
     */
    @Synchronized
    fun awaitInitialized(callback: () -> Unit) {
        // With status 0 or 1 the callback runs at once on the caller's thread, so a failed
        // initialization does not hold callers back.
        if (initialStatus == 2) initialWaiting += callback else callback()
    }

    @Synchronized
    private fun initialFinished() {
        // Returns early when a follow-up round, started just before, has set the status back to 2;
        // the queue is then flushed when that round ends.
        if (initialStatus == 2) return
        val waiting = initialWaiting.toList()
        initialWaiting.clear()
        waiting.forEach { it() }
    }

    @Synchronized
    private fun initializePlatforms() {
        val application = PlatformRegistry.application ?: return
        // Platforms already marked successful are skipped, so a retry touches only failed or newly
        // registered ones.
        val pending = PlatformRegistry.platforms.filterKeys { it !in initializedPlatforms }
        if (pending.isEmpty()) {
            // Nothing pending counts as success; with no platforms registered at all, the status
            // becomes 1.
            initialStatus = 1
            initialFinished()
            return
        }
        initialStatus = 2
        // Counts outstanding callbacks, and the last to arrive sets the round's result: with two
        // platforms where one fails, the status ends at 0 and the successful one stays marked.
        val remaining = AtomicInteger(pending.size)
        val failed = AtomicBoolean(false)
        for ((platformName, platform) in pending) {
            platform.initialize(application) { success ->
                MediaPrivateLogger.info(classTarget, "广告平台初始化完成: Platform=$platformName, Success=$success")
                // Same monitor as the synchronized methods, so updates from platform callbacks do
                // not interleave with registration or retries.
                synchronized(this) {
                    if (success) initializedPlatforms.add(platformName) else failed.set(true)
                    if (remaining.decrementAndGet() == 0) {
                        initialStatus = if (failed.get()) 0 else 1
                        // A platform registered while this round ran is initialised next.
                        if (initialStatus == 1 && PlatformRegistry.platforms.keys.any { it !in initializedPlatforms }) {
                            // If this finds pending platforms it sets the status back to 2, which
                            // makes the initialFinished below return early.
                            initializePlatforms()
                        }
                        initialFinished()
                    }
                }
            }
        }
    }
}
