/*
 * Thread helpers: main-thread work goes through runTask or the shared mainHandler, background work
 * through one lazily created cached thread pool used by both background functions.
 */
package com.media.vortex.basic.helper

import com.renrezo.base.utils.runTask
import net.ralterio.kit.utils.mainHandler
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundExecutor by lazy { Executors.newCachedThreadPool() }

/**
 * 在主线程执行，已在主线程时立即执行
 */
fun runMainThread(block: () -> Unit) = runTask(block)

/**
 * 延时在主线程执行
 */
fun runMainThreadDelay(delayMillis: Long, runnable: Runnable) {
    mainHandler.postDelayed(runnable, delayMillis)
}

/**
 * 移除主线程待执行的任务
 */
fun removeMainCallback(runnable: Runnable) {
    // Removes only pending posts of the same Runnable instance given to runMainThreadDelay.
    mainHandler.removeCallbacks(runnable)
}

/**
 * 在后台线程执行
 */
fun runBackgroundThread(block: () -> Unit) {
    backgroundExecutor.execute(block)
}

/**
 * 在后台线程计算结果
 */
fun <T> loadBackgroundThreadFuture(block: () -> T): Future<T> = backgroundExecutor.submit(block)
