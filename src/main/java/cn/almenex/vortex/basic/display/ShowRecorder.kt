/*
 * Records when a reward video display starts and which activity last resumed while it runs, by
 * listening to the application's activity lifecycle. Setting isDisplaying to true stamps the time
 * and registers the listener on first use; reset clears all three values.
 */
package cn.almenex.vortex.basic.display

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.almenex.vortex.basic.config2.PlatformRegistry
import java.lang.ref.WeakReference

/**
 * 激励视频展示记录：展示开始时间及展示期间最后可见的页面
 */
object ShowRecorder : Application.ActivityLifecycleCallbacks {

    /** 展示开始时间（毫秒） */
    var displayTime = 0L
        private set

    private var displayActivity: WeakReference<Activity>? = null

    /**
     * Keeps the lifecycle listener from being added twice, since the setter can be set to true
     * many times.
     */
    private var registered = false

    /** 设为 true 时开始记录展示 */
    var isDisplaying = false
        set(value) {
            field = value
            if (!value) return
            displayTime = System.currentTimeMillis()
            if (!registered) {
                PlatformRegistry.application?.registerActivityLifecycleCallbacks(this)
                registered = true
            }
        }

    /**
     * Null when no activity resumed during the display or the activity was garbage-collected.
     */
    fun getDisplayActivity(): Activity? = displayActivity?.get()

    fun reset() {
        isDisplaying = false
        displayTime = 0L
        displayActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        if (isDisplaying) displayActivity = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
