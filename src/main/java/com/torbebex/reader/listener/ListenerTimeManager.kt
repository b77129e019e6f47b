/*
 * Counts listening time once per second and reports it to the server. It also pulls listening-task
 * settings back from the server and keeps a daily counter and a reward float window in step with
 * that time. setListening starts or stops a java.util.Timer, and each tick runs onTimerTick on the
 * timer thread. That tick bumps a stored counter and, at the task interval, calls
 * reportListenerTimeDuration. A successful report resets the counter and chains into
 * handleRequestListenerTasks, which refreshes bookTaskInfo and allTasksDone. The reportEnabled
 * flag keeps one report in flight at a time.
 */
package com.torbebex.reader.listener

import com.torbebex.basic.BasicVariable
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.basic.utils.CommonMethodUtil
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.manager.listener.ListenerManager
import com.calmeno.novel.task.reward.FloatWindowManager
import com.mitabex.basic.model.BookTaskInfo
import com.mitabex.basic.model.ReadTaskReport
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.renrezo.base.utils.AndroidSound
import com.talrovan.reader.R
import com.orhanobut.logger.Logger
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ListenerTimeManager {
    private val TAG: String = ListenerTimeManager::class.java.simpleName

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private var bookTaskInfo: BookTaskInfo? = null

    private var tickCount: Int = 0

    private var allTasksDone: Boolean = false
    /**
     * Marks the day that allTasksDone refers to; updateTasksCompletion moves it forward once a new
     * day has begun.
     */
    private var lastCheckTime: Long = System.currentTimeMillis()
    /**
     * Set to false while a report is in flight, so ticks stop counting. It is set back to true by
     * a failed report, or when the task request finishes, fails or is skipped.
     */
    private var reportEnabled: Boolean = true
    private var listenStartTime: Long = 0

    /**
     * A repeated true call keeps the first start time and does not restart a running timer. A
     * false call clears the start time and cancels the timer.
     */
    fun setListening(listening: Boolean) {
        if (listening) {
            if (listenStartTime == 0L) {
                listenStartTime = System.currentTimeMillis()
            }
            startTaskTimer()
        } else {
            listenStartTime = 0
            stopTaskTimer()
        }
    }

    /**
     * Runs the request on Dispatchers.IO and invokes the callback on that IO thread. The callback
     * gets the report data, or null when the call throws, returns null or fails
     * checkResultAvailable.
     */
    private fun reportListenerTimeDuration(callback: (ReadTaskReport?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val job = async {
                runCatching {
                    val requestService = ApiService.requestService
                    val bookId = ListenerManager.getCurrentBook().bookId
                    val result = requestService.reportBookListenerTime(bookId)
                    if (result != null && result.checkResultAvailable()) result.data else null
                }.onFailure {
                    it.printStackTrace()
                    Logger.t(TAG).d("上报书籍阅读时间失败: Message=${it.message}")
                }.getOrNull()
            }
            callback.invoke(job.await())
        }
    }

    private fun startTaskTimer() {
        // In pro mode no timer is created, so nothing below ever ticks.
        if (BasicVariable.isProMode) return
        if (!isTimerRunning()) {
            handleListenerTimeTaskStart { onTimerTick() }
        }
    }

    private fun stopTaskTimer() {
        if (BasicVariable.isProMode) return
        cancelTimerTask()
    }

    private fun onTimerTick() {
        // When playback is not running, the tick only pauses the float window, and no time or
        // counter is consumed.
        if (ListenerManager.isListenerRunning()) {
            tickCount += 1
            tickListenerTime()
            consumeTodayCounter()
        } else {
            runOnMain { refreshFloatWindow() }
        }
    }

    private fun refreshFloatWindow() {
        FloatWindowManager.pauseTaskTime()
    }

    private fun refreshFloatWindowOnLimit() {
        FloatWindowManager.pauseTaskTime()
    }

    private fun tickListenerTime() {
        if (BasicVariable.isProMode) return
        // The check on reportEnabled freezes the counter between the start of a report and its
        // result. Without it, every later tick would fire another report.
        if (ListenerManager.isListenerRunning() && reportEnabled) {
            val time = CommonParamsUtil.listenerTimeParams()
            time.value = time.value + 1

            // For example, with no task info the threshold is 15. The tick that lifts the counter
            // from 14 to 15 disables reporting and sends one report.
            if (CommonParamsUtil.listenerTimeParams().value >= getTaskIntervalMinutes()) {
                reportEnabled = false
                runOnMain { refreshFloatWindowOnLimit() }
                reportListenerTimeDuration {
                    onReportResult(it)
                }
            } else {
                runOnMain { refreshRewardWindow() }
            }
        }
    }

    /**
     * On success, the task request (through checkRequestListenerTasks) is what turns reportEnabled
     * back on. On failure it is turned back on here, and the counter stays at its value unless all
     * tasks are done.
     */
    private fun onReportResult(report: ReadTaskReport?) {
        if (report != null) {
            CommonParamsUtil.listenerTimeParams().value = 0
            checkRequestListenerTasks()
            report.doubleRewardBean?.apply {
                ListenerManager.showDoubleReward(this)
            }
        } else {
            if (allTasksDone) {
                CommonParamsUtil.listenerTimeParams().value = 0
            }
            if (!reportEnabled) reportEnabled = true
        }
    }

    private fun refreshRewardWindow() {
        FloatWindowManager.resumeTaskTimeWindow()
    }

    private fun getTaskIntervalMinutes(): Int {
        // Falls back to 15 until handleRequestListenerTasks has stored task info.
        return bookTaskInfo?.listenerTaskTimeInterval ?: 15
    }

    private fun consumeTodayCounter() {
        if (BasicVariable.isProMode) return
        val counter = CommonParamsUtil.todayListenerParams()
        // A positive counter drops by one per running tick, and listeners are told of each change.
        if (counter.value > 0) {
            counter.value = counter.value - 1
            ListenerManager.notifyCounterChanged()
        } else if (counter.value <= 0 && counter.value != -999) {
            val manager = ListenerManager
            if (manager.getState() == 4) {
                AndroidSound.getInstance().play(R.raw.g98)
                manager.resetListenerState()
            }
        }
    }

    private fun checkRequestListenerTasks() {
        CoroutineScope(Dispatchers.IO).launch {
            handleRequestListenerTasks(true)
        }
    }

    /**
     * Public and suspending, so callers outside this object can load task settings. The refresh
     * argument is passed on to the float window.
     */
    suspend fun handleRequestListenerTasks(refresh: Boolean = false) {
        // When all tasks are done for the current day, no request is made, but reporting is still
        // re-enabled so ticks are not blocked.
        if (allTasksDone && CommonMethodUtil.isToday(lastCheckTime)) {
            Logger.t(TAG).d("所有听书任务已全部完成～")
            if (!reportEnabled) reportEnabled = true
            return
        }
        // A failure turns reporting back on right away. On success, the window updates and the
        // re-enable are posted to the main thread.
        withContext(Dispatchers.IO) {
            runCatching {
                val requestService = ApiService.requestService
                val bookId = ListenerManager.getCurrentBook().bookId
                val result = requestService.requestListenerTasks(bookId)
                if (result != null && result.checkResultAvailable()) result.data else null
            }.onFailure {
                it.printStackTrace()
                Logger.t(TAG).d("请求听书任务配置失败: Message=${it.message}")
                if (!reportEnabled) reportEnabled = true
            }.onSuccess { data ->
                Logger.t(TAG).d("请求听书任务配置结果: Data=${data}")
                bookTaskInfo = data
                runOnMain {
                    if (!BasicVariable.isProMode) {
                        // Shows the time-task window when the server sends a time task, and
                        // removes it otherwise.
                        if (data?.audioTimeTask != null) {
                            data.audioTimeTask?.let {
                                FloatWindowManager.showTaskTimeWindow(
                                    it,
                                    refresh
                                )
                            }
                        } else {
                            FloatWindowManager.removeTaskTimeWindow()
                        }
                        if (data != null) {
                            updateTasksCompletion(data.chapterAudioTask, data.audioTimeTask)
                        }
                    }
                    if (!reportEnabled) reportEnabled = true
                }
            }
        }
    }

    private fun updateTasksCompletion(chapterTask: TaskCenterItem?, timeTask: TaskCenterItem?) {
        // A task counts as done when it is absent, or when every subtask has a status other than
        // 0. An empty subtask list also counts as done, but a null list does not.
        var chapterDone = chapterTask == null || (chapterTask.subTask?.let { tasks ->
            tasks.count { it.status != 0 } == tasks.size
        } ?: false)
        var timeDone = timeTask == null || (timeTask.subTask?.let { tasks ->
            tasks.count { it.status != 0 } == tasks.size
        } ?: false)

        val lastGregorianCalendar = Calendar.getInstance()
        lastGregorianCalendar.timeInMillis = lastCheckTime
        val currentGregorianCalendar = Calendar.getInstance()

        val lastYear = lastGregorianCalendar.get(Calendar.YEAR)
        val currentYear = currentGregorianCalendar.get(Calendar.YEAR)
        val lastDayOfYear = lastGregorianCalendar.get(Calendar.DAY_OF_YEAR)
        val currentDayOfYear = currentGregorianCalendar.get(Calendar.DAY_OF_YEAR)

        // The completion state only holds for the day it was last checked on
        if (lastYear == currentYear && lastDayOfYear == currentDayOfYear) {
            allTasksDone = chapterDone && timeDone
        } else {
            // On a new day, the check time moves to now and completion is cleared, even if both
            // tasks report done. The next call then evaluates them for today.
            lastCheckTime = System.currentTimeMillis()
            allTasksDone = false
        }
    }

    private fun isTimerRunning(): Boolean {
        return timerTask != null && timer != null
    }

    /**
     * Cancels any old timer first, so only one timer ever ticks. The task then runs at once and
     * every 1000 ms after that.
     */
    private fun handleListenerTimeTaskStart(task: () -> Unit) {
        cancelTimerTask()
        timer = Timer()
        val newTask = object : TimerTask() {
            override fun run() {
                task.invoke()
            }
        }
        timerTask = newTask
        timer?.schedule(newTask, 0, 1000)
    }

    private fun cancelTimerTask() {
        timerTask?.cancel()
        timer?.cancel()
        timer?.purge()
        // Clearing both references is what makes isTimerRunning return false, so the next
        // startTaskTimer can create a new timer.
        timerTask = null
        timer = null
    }
}
