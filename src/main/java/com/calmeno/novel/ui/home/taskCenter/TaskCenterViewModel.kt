/*
 * Fetches task-center material tasks, retention offers, rewards and coin exchanges from
 * ApiService.requestService and passes each outcome to a callback supplied by the caller. Each
 * public request method launches a coroutine in viewModelScope on Dispatchers.Main, starts a
 * private suspend fetch helper with async, awaits it and invokes the callback on the main thread.
 * The fetch helpers share one pattern: return the response data only when checkResultAvailable()
 * is true, and turn any thrown Throwable into a printed stack trace and a null result. The
 * material requests first filter the configured task packages by install state. They return
 * without calling back when the user is logged out or no package qualifies.
 */
package com.calmeno.novel.ui.home.taskCenter

import androidx.lifecycle.viewModelScope

import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.mitabex.basic.bean.ExchangeResult
import com.mitabex.basic.model.CommonReward
import com.mitabex.basic.model.DisposableAndroidViewModel
import com.mitabex.basic.model.MaterialRetention
import com.mitabex.basic.model.TaskCenterItem
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.util.toJsonOrEmpty
import com.orhanobut.logger.Logger
import com.renrezo.base.utils.PackageUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import net.ralterio.kit.mob.common.bean.YouthMediaExtra
import net.ralterio.kit.utils.user.UserManager

class TaskCenterViewModel : DisposableAndroidViewModel() {


    /**
     * Translates taskFrom into a task_from/task_type pair that is sent as JSON together with the
     * task's reward action. For example, "TrialDialog" yields task_from=dialog and
     * task_type=activate. An empty or unrecognised taskFrom leaves the map empty, so an empty map
     * is serialised.
     */
    fun requestTaskReward(
        task: TaskCenterItem,
        taskFrom: String = "",
        rewardCallback: (CommonReward?) -> Unit
    ) {

        val extraMap = hashMapOf<String, Any>()
        if (taskFrom.isNotEmpty()) {
            when (taskFrom) {
                "InstallDialog" -> {
                    extraMap["task_from"] = "dialog"
                    extraMap["task_type"] = "recruit"
                }

                "TrialDialog" -> {
                    extraMap["task_from"] = "dialog"
                    extraMap["task_type"] = "activate"
                }

                "InstallTask" -> {
                    extraMap["task_from"] = "task"
                    extraMap["task_type"] = "recruit"
                }

                "TrialTask" -> {
                    extraMap["task_from"] = "task"
                    extraMap["task_type"] = "activate"
                }
            }
        }

        // Because async runs in the same Main-bound scope, await only orders the steps: the
        // callback fires after the fetch finishes, on the main thread. It does not fire if
        // viewModelScope is cancelled first.
        viewModelScope.launch(Dispatchers.Main) {
            val job = async {
                fetchTaskReward(task, extraMap)
            }
            val result = job.await()
            rewardCallback.invoke(result)
        }
    }

    /**
     * Claims the reward for a retention offer that was earlier returned by
     * requestMaterialRetention. A failed or unavailable result reaches the callback as null.
     */
    fun requestRetentionReward(
        materialRetention: MaterialRetention,
        rewardCallback: (CommonReward?) -> Unit
    ) {
        viewModelScope.launch(context = Dispatchers.Main) {
            val deferredRetentionReward = async {
                fetchRetentionReward(materialRetention)
            }
            val retentionReward = deferredRetentionReward.await()
            rewardCallback.invoke(retentionReward)
        }
    }

    /**
     * Sends the offer's reward action with a JSON body that holds only its package_name.
     */
    private suspend fun fetchRetentionReward(materialRetention: MaterialRetention): CommonReward? {
        return try {
            val basicResultV5 =
                ApiService.requestService.requestCommonReward(
                    rewardAction = materialRetention.rewardAction,
                    mapJsonStr = hashMapOf(
                        "package_name" to materialRetention.packageName
                    ).toJsonOrEmpty
                )

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Retention offers are only requested for packages that are already installed. When the user
     * is logged out or nothing qualifies, the method returns early and resultCallback is never
     * invoked, so callers must not wait for it.
     */
    fun requestMaterialRetention(resultCallback: (MaterialRetention?) -> Unit) {
        if (!UserManager.isLoggedIn()) {
            return
        }

        val taskPackages = arrayListOf<String>()
        // getTaskPackages may return null, which skips the whole block. Inside it, return@apply
        // leaves only the apply block, not the method.
        ModuleMediaConfigHelper.getTaskPackages()?.apply {
            if (isEmpty()) {
                return@apply
            }
            forEach {
                // return@forEach acts like continue: blank package names are skipped and the loop
                // goes on with the next entry.
                if (it.isEmpty()) {
                    return@forEach
                }
                if (PackageUtils.isPackageInstalled(it)) {
                    taskPackages.add(it)
                } else {
                    Logger.t("TaskCenterFragment").i( "应用未安装，暂时不请求应用试玩任务: PackageName=${it}")
                }
            }
        }

        if (taskPackages.isEmpty()) {
            return
        }

        viewModelScope.launch(Dispatchers.Main) {
            val deferredRetention = async {
                fetchMaterialRetention(taskPackages)
            }
            val retention = deferredRetention.await()

            resultCallback.invoke(retention)
        }
    }


    /**
     * The filter depends on type. "Trial" keeps installed packages and "Install" keeps packages
     * that are not installed. Example: with packages [a, b] where only a is installed, Trial gives
     * [a] and Install gives [b]. Any other type keeps nothing, so the method returns without
     * calling back.
     */
    fun requestMaterialTask(type: String, resultCallback: (TaskCenterItem?) -> Unit) {
        if (!UserManager.isLoggedIn()) {
            return
        }

        val taskPackages = arrayListOf<String>()
        ModuleMediaConfigHelper.getTaskPackages()?.apply {
            if (isEmpty()) {
                return@apply
            }
            forEach {
                if (it.isEmpty()) {
                    return@forEach
                }
                val install = PackageUtils.isPackageInstalled(it)
                if (type == "Trial") {
                    if (install) {
                        taskPackages.add(it)
                    } else {
                        Logger.t("TaskCenterFragment").i( "应用未安装，暂时不请求应用试玩任务: PackageName=${it}")
                    }
                } else if (type == "Install") {
                    if (install) {
                        Logger.t("TaskCenterFragment").i( "应用已安装，暂时不请求应用安装任务: PackageName=${it}")
                    } else {
                        taskPackages.add(it)
                    }
                }

            }
        }

        if (taskPackages.isEmpty()) {
            return
        }

        Logger.t("")
            .d("开始请求任务中心应用任务: Type=${type}, Packages=${taskPackages.toJsonOrEmpty}")
        viewModelScope.launch(Dispatchers.Main) {
            val deferredTask = async {
                fetchMaterialTask(type, taskPackages)
            }
            val task = deferredTask.await()


            resultCallback.invoke(task)
        }
    }


    /**
     * Claims a reward by its action name alone. Any extra info is serialised to JSON and sent with
     * the request.
     */
    fun requestCommonReward(
        rewardAction: String,
        rewardExtraInfo: YouthMediaExtra?,
        rewardCallback: (CommonReward?) -> Unit
    ) {
        viewModelScope.launch(context = Dispatchers.Main) {
            val deferredCommonRewardResult = async {
                fetchCommonReward(rewardAction, rewardExtraInfo)
            }
            val commonRewardResult = deferredCommonRewardResult.await()

            rewardCallback.invoke(commonRewardResult)
        }
    }


    /**
     * Same as requestTaskReward, but the JSON body comes from the YouthMediaExtra instead of the
     * taskFrom mapping.
     */
    fun requestTaskRewardWithExtra(
        task: TaskCenterItem,
        extra: YouthMediaExtra?,
        rewardCallback: (CommonReward?) -> Unit
    ) {

        viewModelScope.launch(Dispatchers.Main) {
            val job = async {
                fetchTaskRewardWithExtra(task, extra)
            }
            val result = job.await()
            rewardCallback.invoke(result)
        }
    }


    /**
     * Runs the coin exchange and passes the response data to the callback. A thrown error, a
     * non-zero code or null data all reach the callback as null.
     */
    fun handleCoinExchange(exchangeCallback: (ExchangeResult?) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            val response =
                runCoinExchange()


            // Unlike the fetch helpers, this checks success directly by response code 0 and
            // non-null data rather than through checkResultAvailable().
            val succeeded =
                response?.code == 0 && response.data != null
            val extra = if (succeeded) {
                response?.data
            } else {
                null
            }
            exchangeCallback.invoke(extra)

        }
    }

    /**
     * Returns the raw response, or null if the call throws, so handleCoinExchange can inspect the
     * code itself.
     */
    private suspend fun runCoinExchange() =
        try {
            ApiService.requestService.requestCoinExchange()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

    private suspend fun fetchTaskReward(
        task: TaskCenterItem,
        taskParamsMap: HashMap<String, Any>
    ): CommonReward? {
        return try {
            val basicResultV5 =
                ApiService.requestService.requestCommonReward(
                    rewardAction = task.rewardAction,
                    mapJsonStr = taskParamsMap.toJsonOrEmpty
                )

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

    }

    /**
     * When rewardExtraInfo is null, null is passed as the JSON argument rather than an empty JSON
     * string.
     */
    private suspend fun fetchCommonReward(
        rewardAction: String,
        rewardExtraInfo: YouthMediaExtra? = null
    ): CommonReward? {
        return try {
            val basicResultV5 =
                ApiService.requestService.requestCommonReward(
                    rewardAction = rewardAction,
                    if (rewardExtraInfo != null) {
                        rewardExtraInfo.toJsonOrEmpty
                    } else null
                )

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Uses the task's reward action; a null extra is sent as a null JSON argument, the same as in
     * fetchCommonReward.
     */
    private suspend fun fetchTaskRewardWithExtra(
        task: TaskCenterItem,
        extra: YouthMediaExtra? = null
    ): CommonReward? {
        return try {
            val basicResultV5 =
                ApiService.requestService.requestCommonReward(
                    task.rewardAction,
                    if (extra != null) {
                        extra.toJsonOrEmpty
                    } else null
                )

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Only the first package in the list is sent. The caller guarantees the list is non-empty. On
     * an empty list, first() would throw NoSuchElementException, which the catch below turns into
     * null.
     */
    private suspend fun fetchMaterialRetention(taskPackages: ArrayList<String>): MaterialRetention? {
        return try {
            val basicResultV5 = ApiService.requestService.requestMaterialRetention(taskPackages.first())

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Maps type to the numeric code the API expects: "Install" becomes 0 and every other value
     * becomes 1. The whole filtered package list is sent as a JSON array.
     */
    private suspend fun fetchMaterialTask(
        type: String,
        taskPackages: ArrayList<String>
    ): TaskCenterItem? {
        return try {
            val basicResultV5 = ApiService.requestService.requestMaterialTask(
                type = if (type == "Install") {
                    0
                } else {
                    1
                },
                mapJsonStr = taskPackages.toJsonOrEmpty
            )

            if (basicResultV5?.checkResultAvailable() == true) {
                basicResultV5.data
            } else {
                null
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }


}
