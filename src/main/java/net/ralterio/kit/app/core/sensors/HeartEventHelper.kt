/*
 * Counts heartbeats in a process-wide singleton. The first start() call schedules a task on the
 * shared Timer that, after a one-second delay, adds one to beatCount every second on the timer's
 * background thread. The started flag is checked again inside the lock, so later calls do not
 * schedule a second task.
 */
package net.ralterio.kit.app.core.sensors

import java.util.Timer
import java.util.TimerTask

object HeartEventHelper {
    val tag: String = javaClass.simpleName
    private val timer by lazy { createTimer() }
    private var started = false
    private var beatCount = 0

    private fun createTimer(): Timer {
        return Timer()
    }

    /**
     * Starts the heartbeat timer once; it then ticks every second.
     */
    fun start() {
        if (!started) {
            synchronized(this) {
                if (!started) {
                    started = true
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            incrementCount()
                        }
                    }, 1000, 1000)
                }
            }
        }
    }

    private fun incrementCount() {
        beatCount++
    }
}
