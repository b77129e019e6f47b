/*
 * As the application's activity lifecycle callback, it keeps a shared static list of live
 * activities. Each created activity is appended unless its simple class name is SplashActivity,
 * GuideActivity, OfflineNotifyActivity or ExternalBookActivity, and each destroyed one is removed.
 * Companion functions read the list as a stack whose last element is the top, answering which
 * screens are open by name. Creating the splash activity also stores the system font scale in
 * BaseParamConfig.density.
 */
package com.renrezo.base.helper.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import com.mitabex.basic.config.BaseParamConfig
import com.orhanobut.logger.Logger
import java.util.LinkedList

class ActivityLifecycleHelper private constructor() :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {//在这里存入列表中
        trackActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        untrackActivity(activity)//在这里移除列表
    }

    private fun trackActivity(activity: Activity) {//将activity放入activitys中
        val isSplash = getSimpleName(activity) == "SplashActivity"
        val isGuide = getSimpleName(activity) == "GuideActivity"
        val isOffline = getSimpleName(activity) == "OfflineNotifyActivity"
        val isExternal = getSimpleName(activity) == "ExternalBookActivity"

        //启动页时记录系统字体缩放比例
        if (isSplash) {
            // A fresh Configuration is filled from system settings, so fontScale is the
            // device-wide setting, such as 1.0 at default size.
            val configuration = Configuration()
            Settings.System.getConfiguration(activity.contentResolver, configuration)
            BaseParamConfig.density = configuration.fontScale
        }
        //启动页、引导页等不加入列表
        if (!isSplash && !isGuide && !isOffline && !isExternal) {
            // Appending at the tail keeps creation order, so the newest tracked activity is the
            // last element.
            activities.add(activity)
            Logger.i("DevLog 当前Activity:$activity")
        }
    }

    private fun untrackActivity(activity: Activity) {
        if (activities.contains(activity)) {
            activities.remove(activity)
        }
        if (activities.size == 0) {
            activities.clear()
        }
    }

    companion object {
        private var instance: ActivityLifecycleHelper? = null

        /**
         * Static, so every instance shares it; setActivityStack can replace it wholesale.
         */
        private var activities: LinkedList<Activity> = LinkedList()

        private fun getSimpleName(context: Context): String {
            val contextStr = context.toString()
            // For a toString of com.app.HomeActivity@1a2b, the text between the last dot and the
            // '@' is HomeActivity.
            return contextStr.substring(contextStr.lastIndexOf(".") + 1, contextStr.indexOf("@"))
        }

        fun getInstance(): ActivityLifecycleHelper? {
            synchronized(Any()) {
                if (instance == null) {
                    instance = ActivityLifecycleHelper()
                }
                return instance
            }
        }

        fun hasHomeActivity(): Boolean {
            for (activity in getActivityStack()) {
                val simpleName = getSimpleName(activity)
                if (simpleName == "HomeActivity") {
                    return true
                }
            }
            return false
        }

        fun isHomeOnTop(): Boolean {
            val activity = getTopActivity() ?: return false
            val simpleName = getSimpleName(activity)
            return simpleName == "HomeActivity"
        }

        fun getTopActivity(): Activity? {
            val size = getActivityStack().size
            // An empty list yields null; otherwise the last element, the most recently created
            // tracked activity not yet destroyed.
            return if (size == 0) {
                null
            } else getActivityStack()[size - 1]
        }

        fun getPreviousActivity(): Activity? {
            val size = getActivityStack().size
            // With three tracked activities this returns index 1, the one just below the top; with
            // fewer than two it gives null.
            return if (size < 2) {
                null
            } else getActivityStack()[size - 2]
        }

        fun getActivityStack(): LinkedList<Activity> {
            // The live list itself is returned, so changes made by callers alter what is tracked.
            return activities
        }

        fun hasActivity(name: String): Boolean {
            for (activity in getActivityStack()) {
                val simpleName = getSimpleName(activity)
                if (simpleName == name) {
                    return true
                }
            }
            return false
        }

        fun setActivityStack(activityStack: LinkedList<Activity>) {
            activities = activityStack
        }
    }
}
