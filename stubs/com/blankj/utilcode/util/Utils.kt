// Stand-in for com.blankj.utilcode.util.Utils: the application and its live activities, most recently resumed last.
package com.blankj.utilcode.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal object Utils {
    private var tracked: Application? = null
    private val live = ArrayList<Activity>()

    /**
     * Lifecycle callbacks register only when app is first read, so activities opened before that
     * are never listed; utilcode registers them at startup.
     */
    val app: Application
        get() = (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application)
            .also { if (it !== tracked) track(it) }

    val activities: ArrayList<Activity>
        get() = live.also { app }

    private fun track(application: Application) {
        tracked = application
        live.clear()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = toTop(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = toTop(activity)
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { live.remove(activity) }
        })
    }

    private fun toTop(activity: Activity) {
        live.remove(activity)
        live.add(activity)
    }
}
