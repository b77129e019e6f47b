/*
 * Watches one activity through application-wide lifecycle callbacks, registering at construction
 * and filtering events by identity so only the given activity triggers activityResumed. Subclasses
 * override activityResumed; the watcher unregisters itself when that activity is destroyed, or
 * earlier through unregisterActivityLifecycle.
 */
package cn.almenex.vortex.basic.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 监听指定 Activity 的 Resume，直到注销或该 Activity 销毁
 */
open class ActivityLifecycleWatcher(private val activity: Activity) : Application.ActivityLifecycleCallbacks {

    init {
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    open fun activityResumed() {}

    fun unregisterActivityLifecycle() {
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        // Identity comparison, so another instance of the same activity class does not count.
        if (activity === this.activity) activityResumed()
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) unregisterActivityLifecycle()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
