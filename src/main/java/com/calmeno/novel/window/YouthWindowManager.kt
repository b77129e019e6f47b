package com.calmeno.novel.window

import android.app.Activity
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.calmeno.novel.window.impl.YouthWindowManagerImpl

/**
 * Float windows that follow the resumed activity, kept clear of obstacle views.
 */
interface YouthWindowManager {

    fun addLifecycleCallbacks(lifecycleCallbacks: OnWindowLifecycleCallbacks?)

    fun removeLifecycleCallbacks(lifecycleCallbacks: OnWindowLifecycleCallbacks?)

    /**
     * Puts view into the activity's float container, or takes it out when attach is false.
     */
    fun attachView(activity: Activity, view: View, attach: Boolean)

    fun addObstaclesView(lifecycleOwner: LifecycleOwner?, obstacles: List<View>)

    fun addObstacleView(lifecycleOwner: LifecycleOwner?, obstacle: View) {
        addObstaclesView(lifecycleOwner, listOf(obstacle))
    }

    fun removeView(view: View)

    fun showView(child: View)

    fun hideView(child: View)

    fun getViews(): List<View>

    fun containsView(view: View): Boolean

    fun getActivity(view: View): Activity?

    /**
     * The float container stays hidden while any tag is held; show(tag) releases it.
     */
    fun hide(tag: Any)

    fun show(tag: Any)

    companion object {

        val windowHelper: YouthWindowManager by lazy { YouthWindowManagerImpl() }

        fun isExternalActivity(activity: Activity): Boolean = activity.externalActivity
    }
}
