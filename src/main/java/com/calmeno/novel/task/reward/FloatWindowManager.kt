/*
 * Keeps a set of floating views that are built once against the application context and moved onto
 * whichever activity is showing, using YouthWindowManager.windowHelper. On each resume, unless pro
 * mode is on or the task config status is nonzero, resolveRewardScene maps the activity to a
 * RewardScene and updateRewardWindows reattaches the reward views for that scene. A separate
 * speech status view is attached while listening is active. withdrawPending is set by
 * showGlobalWithdrawWindow and cleared only by resetGlobalWithdrawWindow(false), and it decides
 * whether later scene updates show the withdraw view.
 */
package com.calmeno.novel.task.reward

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.BasicVariable
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.module.cover.CoverActivity
import com.torbebex.reader.module.home.HomeActivity
import com.torbebex.reader.module.home.child.drama.DramaDetailActivity
import com.torbebex.reader.module.listener.ListenerActivity
import com.torbebex.reader.module.reader.ReaderActivity
import com.torbebex.reader.widget.window.FloatDramaFloatView
import com.torbebex.reader.widget.window.FloatGlobalWithdrawWindowView
import com.torbebex.reader.widget.window.FloatReadTaskTimeWindowView
import com.torbebex.reader.widget.window.FloatSpeechStatusWindowView
import com.torbebex.reader.widget.window.FloatTaskTimeWindowView
import com.calmeno.novel.task.reward.impl.RewardScene
import com.calmeno.novel.window.OnWindowLifecycleCallbacks
import com.calmeno.novel.window.YouthWindowManager
import com.mitabex.basic.model.TaskCenterItem
import kotlin.jvm.JvmStatic

object FloatWindowManager {
    private val application = BasicApplication.application

    /**
     * Lazy delegates give one shared instance per view, so the same view object is removed from
     * one activity and attached to the next rather than recreated.
     */
    private val readTaskTimeWindow by lazy { FloatReadTaskTimeWindowView(application) }

    private val taskTimeWindow by lazy {
        FloatTaskTimeWindowView(application).apply { fromType = "Listener" }
    }

    private val speechStatusWindow by lazy { FloatSpeechStatusWindowView(application) }

    private val globalWithdrawWindow by lazy { FloatGlobalWithdrawWindowView(application) }

    private val dramaFloatView by lazy { FloatDramaFloatView(application) }

    var withdrawPending = false  // 是否正在显示提现中

    /**
     * Matched against the activity's simple class name, so only these exact simple names are
     * excluded from the speech status view; a different package with the same name is excluded
     * too.
     */
    val excludedActivityNames: HashSet<String> = hashSetOf(
        "ListenerActivity",
        "ReaderActivity",
        "CoverActivity",
        "SplashActivity",
        "SplashMediaActivity"
    )

    /**
     * The resume callback is registered on the first access to this object, so resumes before
     * anything touches FloatWindowManager are not handled.
     */
    init {
        YouthWindowManager.windowHelper.addLifecycleCallbacks(object : OnWindowLifecycleCallbacks {
            override fun onActivityResumed(windowManager: YouthWindowManager, activity: Activity) {
                // PRO 模式下不显示任何小窗
                if (!BasicVariable.isProMode &&
                    CommonParamsUtil.getTaskConfig().status == 0) {
                    val scene = resolveRewardScene(activity)
                    updateRewardWindows(scene, activity)
                }
                // State 8 is the same value setSpeechStatus uses to hide the view, so the view is
                // not attached in that state; the package prefix check and the exclusion set
                // further limit which activities get it.
                if (ListenerManager.isListening() && ListenerManager.getState() != 8 &&
                    activity.localClassName.startsWith("com.torbebex.reader") &&
                    !excludedActivityNames.contains(activity::class.java.simpleName)
                ) {
                    speechStatusWindow.visibility = View.VISIBLE
                    // Unlike the reward views above, this attach does not depend on pro mode or
                    // the task config.
                    YouthWindowManager.windowHelper.attachView(activity, speechStatusWindow, true)
                }
            }
        })
    }

    fun getContext() = application

    fun isFloatWindowEnabled(): Boolean {
        return true
    }

    fun stopDramaVideo() {
        dramaFloatView.isVideoPlaying = false
        dramaFloatView.stop()
    }

    @JvmStatic
    fun startDramaVideo() {
        dramaFloatView.isVideoPlaying = true
        dramaFloatView.play()
    }

    fun pauseDramaVideo() {
        dramaFloatView.pause()
    }

    fun resumeTaskTimeWindow() {
        if (BasicVariable.isProMode) return
        taskTimeWindow.resume()
    }

    fun pauseTaskTime() {
        if (BasicVariable.isProMode) return
        taskTimeWindow.pause()
    }

    /**
     * When the view is not attached the call is dropped, not queued, so a later attach does not
     * start the timer by itself.
     */
    fun startReadTaskTimeIfAttached() {
        if (!YouthWindowManager.windowHelper.containsView(readTaskTimeWindow)) return
        runOnMain {
            readTaskTimeWindow.start()
        }
    }

    fun stopReadTaskTimeIfAttached() {
        if (!YouthWindowManager.windowHelper.containsView(readTaskTimeWindow)) return
        runOnMain {
            readTaskTimeWindow.stop()
        }
    }

    /**
     * The work waits until the activity's lifecycle allows it, and a null scene becomes Empty,
     * which still attaches the read-task view but with the flag false.
     */
    fun showRewardWindows(originActivity: Activity, rewardScene: RewardScene?) {
        originActivity.runWhenActivityCreated { activity ->
            // PRO 模式下不显示任何小窗
            if (!BasicVariable.isProMode && CommonParamsUtil.getTaskConfig().status == 0) {
                updateRewardWindows(rewardScene ?: RewardScene.Empty, activity)
            }
        }
    }

    fun showReadTaskTimeWindow() {
        YouthWindowManager.windowHelper.showView(readTaskTimeWindow)
    }

    fun showReadTaskTime(taskCenterItem: TaskCenterItem, withAnim: Boolean = false) {
        if (BasicVariable.isProMode) return
        readTaskTimeWindow.visibility = View.VISIBLE
        readTaskTimeWindow.show(taskCenterItem, withAnim)
    }

    fun removeReadTaskTimeWindow() {
        YouthWindowManager.windowHelper.removeView(readTaskTimeWindow)
    }

    fun showGlobalWithdrawWindow(taskCenterItem: TaskCenterItem, withAnim: Boolean = false) {
        if (BasicVariable.isProMode) return
        withdrawPending = true
        val currentActivity = ActivityUtils.getTopActivity()!!
        val scene = resolveRewardScene(currentActivity)
        // The withdraw view is attached here only for a non-empty scene, when it is not already
        // attached and the drama config status is at most 0; show runs in every case, so on other
        // pages it updates the view without attaching it.
        if (scene != RewardScene.Empty) {
            if (!YouthWindowManager.windowHelper.containsView(globalWithdrawWindow)
                && CommonParamsUtil.getDramaConfig().status <= 0
            ) {
                YouthWindowManager.windowHelper.attachView(currentActivity, globalWithdrawWindow, true)
            }
        }
        globalWithdrawWindow.show(taskCenterItem, withAnim)
    }

    fun hideGlobalWithdrawWindow() {
        YouthWindowManager.windowHelper.hideView(globalWithdrawWindow)
    }

    fun removeWithdrawWindow(destroy: Boolean) {
        YouthWindowManager.windowHelper.removeView(globalWithdrawWindow)
        if (destroy) globalWithdrawWindow.release()
    }

    /**
     * With isRestart true, withdrawPending stays set, so the next updateRewardWindows can attach
     * the withdraw view again.
     */
    fun resetGlobalWithdrawWindow(isRestart: Boolean) {
        if (!isRestart) {
            withdrawPending = false
        }
        YouthWindowManager.windowHelper.removeView(globalWithdrawWindow)
    }

    fun showTaskTimeWindow(taskCenterItem: TaskCenterItem, withAnim: Boolean = false) {
        if (BasicVariable.isProMode) return
        taskTimeWindow.visibility = View.VISIBLE
        taskTimeWindow.show(taskCenterItem, withAnim)
    }

    fun removeTaskTimeWindow() {
        YouthWindowManager.windowHelper.removeView(taskTimeWindow)
    }

    fun setSpeechStatus(state: Int) {
        // State 8 hides the view and skips setStatus, which matches the resume check that skips
        // attaching in that state.
        if (state == 8) {
            YouthWindowManager.windowHelper.hideView(speechStatusWindow)
            return
        }
        speechStatusWindow.setStatus(state)
    }

    fun releaseDramaAndWithdraw() {
        globalWithdrawWindow.release()
        dramaFloatView.release()
    }

    private fun updateRewardWindows(rewardScene: RewardScene, activity: Activity) {
        val helper = YouthWindowManager.windowHelper
        val taskTime = taskTimeWindow
        val dramaFloat = dramaFloatView
        val readTask = readTaskTimeWindow
        val globalWithdraw = globalWithdrawWindow
        // All four views are removed first so none stays on a previous activity; then exactly one
        // of taskTime, dramaFloat or readTask is attached, plus globalWithdraw.
        helper.removeView(taskTime)
        helper.removeView(dramaFloat)
        helper.removeView(readTask)
        helper.removeView(globalWithdraw)

        val empty = rewardScene == RewardScene.Empty
        val isNewScene = !empty
        val isListenerPage = rewardScene.page == "listener_page"
        val isDramaPage = rewardScene.page == "drama_page"

        // For example, page "drama_page" attaches dramaFloat with true, and an Empty scene falls
        // to the last branch, where readTask gets false because isNewScene is false.
        if (isListenerPage) {
            helper.attachView(
                activity,
                taskTime,
                CommonParamsUtil.getListenerConfig().status <= 0
            )
        } else if (isDramaPage) {
            helper.attachView(activity, dramaFloat, true)
        } else {
            helper.attachView(
                activity, readTask,
                isNewScene && CommonParamsUtil.getReaderConfig().status <= 0
            )
        }
        // For example, pending true with a non-empty scene gives true when the drama config status
        // is 0 and false when it is 1; after resetGlobalWithdrawWindow(false) it is always false.
        val showWithdraw = withdrawPending && isNewScene &&
            CommonParamsUtil.getDramaConfig().status <= 0
        helper.attachView(activity, globalWithdraw, showWithdraw)
    }

    /**
     * Home and Reader activities supply their own scene, which may be null; null and unlisted
     * activities both end as Empty.
     */
    private fun resolveRewardScene(activity: Activity): RewardScene {
        val rewardScene = when (activity) {
            is HomeActivity -> activity.rewardScene
            is ReaderActivity -> activity.rewardScene
            is ListenerActivity -> RewardScene.NewTaskScene.listener()
            is CoverActivity -> RewardScene.NewTaskScene.cover()
            is DramaDetailActivity -> RewardScene.NewTaskScene.drama()
            else -> RewardScene.Empty
        }
        return rewardScene ?: RewardScene.Empty
    }
}
