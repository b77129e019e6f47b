package com.calmeno.novel.ui.home.taskCenter.helper

import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.model.WithdrawTooltip
import com.renrezo.base.utils.ToastUtil

object TaskCenterHelper {

    /**
     * App trials started from the task centre, with the time each began.
     */
    private val pendingTrials = LinkedHashMap<TaskCenterItem, Long>()

    fun pendingTasks(): List<TaskCenterItem> = pendingTrials.keys.toList()

    fun startTrial(task: TaskCenterItem) {
        pendingTrials[task] = System.currentTimeMillis()
    }

    /**
     * Ends the trial of [task] and gives the milliseconds it lasted, or null if it was not started.
     */
    fun finishTrial(task: TaskCenterItem): Long? = pendingTrials.remove(task)?.let { System.currentTimeMillis() - it }

    /**
     * The newest withdraw success is shown as a toast.
     */
    fun showTooltips(tooltips: List<WithdrawTooltip>?) {
        tooltips?.firstOrNull()?.content?.let { ToastUtil.showToast(it) }
    }
}
