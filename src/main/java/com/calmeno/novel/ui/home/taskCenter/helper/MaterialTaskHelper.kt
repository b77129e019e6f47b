package com.calmeno.novel.ui.home.taskCenter.helper

import android.app.Activity
import com.calmeno.novel.dialog.CommonToastRewardDialog
import com.calmeno.novel.dialog.materialTasks.MaterialTasksDialog
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.util.toJsonOrEmpty
import com.renrezo.base.utils.PackageUtils
import com.renrezo.base.utils.ToastUtil
import com.torbebex.basic.helper.ModuleMediaConfigHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * App tasks of the task centre: install a promoted app, or open an installed one and try it for
 * its trial time; back in the task centre a long enough trial claims the reward.
 */
object MaterialTaskHelper {

    fun requestTrialTasks(activity: Activity, from: String, scope: CoroutineScope) {
        requestTasks(activity, true, scope)
    }

    fun requestMaterialTasks(activity: Activity, from: String, scope: CoroutineScope) {
        requestTasks(activity, false, scope)
    }

    /**
     * Settles the app trials started before: long enough ones are rewarded, shown by a reward
     * toast that needs no tap.
     */
    fun requestVisibleTask(activity: Activity, scope: CoroutineScope) {
        TaskCenterHelper.pendingTasks().forEach { task ->
            val lasted = TaskCenterHelper.finishTrial(task) ?: return@forEach
            if (lasted < task.trialTime * 1000L) {
                ToastUtil.showToast("体验时间不足，未获得奖励~")
                return@forEach
            }
            scope.launch {
                val result = runCatching {
                    ApiService.requestService.requestCommonReward(task.rewardAction, hashMapOf("package_name" to task.localTaskPackage).toJsonOrEmpty)
                }.getOrNull()
                val reward = result?.data
                if (result?.checkResultAvailable() == true && reward != null) CommonToastRewardDialog(activity, reward.score).show() else ToastUtil.showToast(result?.msg)
            }
        }
    }

    /**
     * Opens the app and starts its trial when it is installed, else opens its download.
     */
    fun handleInstallTask(activity: Activity?, task: TaskCenterItem, scope: CoroutineScope) {
        activity ?: return
        if (PackageUtils.launchApp(activity, task.localTaskPackage)) {
            TaskCenterHelper.startTrial(task)
        } else {
            PackageUtils.openUrl(activity, task.localTaskDownloadUrl.ifEmpty { task.localTaskDeepLink })
        }
    }

    /**
     * Asks for a trial task (installed apps) or an install task (apps not installed) and offers it.
     */
    private fun requestTasks(activity: Activity, trial: Boolean, scope: CoroutineScope) {
        val packages = ModuleMediaConfigHelper.getTaskPackages().orEmpty().filter { it.isNotEmpty() && PackageUtils.isPackageInstalled(it) == trial }
        if (packages.isEmpty()) return
        scope.launch {
            val task = runCatching { ApiService.requestService.requestMaterialTask(if (trial) 1 else 0, packages.toJsonOrEmpty) }.getOrNull()?.data
            if (task == null || task.status != 1 || activity.isFinishing) return@launch
            task.localTaskPackage = packages.first()
            MaterialTasksDialog.create(activity, arrayListOf(task)) { handleInstallTask(activity, it, scope) }?.show()
        }
    }
}
