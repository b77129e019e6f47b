/*
 * Dispatches Runnables to the main thread, a single background thread, a processor-sized pool or a
 * fresh thread. Main-thread work goes through the shared mainHandler. runOnMainThread always
 * posts, runOnUiThread runs inline when already on the main thread, and runTask adapts a Kotlin
 * lambda to the runOnUiThread path.
 */
package com.renrezo.base.utils

import android.os.Looper
import net.ralterio.kit.utils.mainHandler
import java.util.concurrent.Executors

object YouthThreadUtils {

    /**
     * Runs tasks one at a time, in submission order.
     */
    private val backgroundExecutor = Executors.newSingleThreadExecutor()

    /**
     * The pool size is read once, when the object is first used, from the processor count at that
     * moment.
     */
    private val cpuExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())

    /**
     * 投递到主线程执行，即使当前已在主线程。
     */
    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    /**
     * 当前在主线程时立即执行，否则投递到主线程。
     */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        // Comparing loopers detects the main thread; running inline there means the task finishes
        // before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }

    @JvmStatic
    fun runOnNewThread(runnable: Runnable) {
        Thread(runnable).start()
    }

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        backgroundExecutor.execute(runnable)
    }

    /**
     * 在按 CPU 核数创建的线程池中执行。
     */
    @JvmStatic
    fun runOnCpuThread(runnable: Runnable) {
        cpuExecutor.execute(runnable)
    }

    /**
     * 延迟 delayMs 毫秒后在主线程执行。
     */
    @JvmStatic
    fun runDelayed(runnable: Runnable, delayMs: Long) {
        mainHandler.postDelayed(runnable, delayMs)
    }
}

/**
 * 在主线程执行任务。
 */
fun runTask(task: () -> Unit) {
    YouthThreadUtils.runOnUiThread(Runnable(task))
}
