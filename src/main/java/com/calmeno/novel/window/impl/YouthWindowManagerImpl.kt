/*
 * Keeps a set of floating views and moves them into the container of whichever activity resumes,
 * remembering that activity in currentActivity. Views are registered with attachView and dropped
 * with removeView. Hide and show work by tags and toggle the whole container. Obstacle views are
 * bound to a lifecycle owner: they are added to the container with a layout listener on resume and
 * removed on pause. Any change in an obstacle's on-screen rect schedules one updateObstacles call
 * 150 ms later.
 */
package com.calmeno.novel.window.impl

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.Choreographer
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.youth.news.window.impl.FullActivityLifecycleCallbacks
import com.torbebex.basic.BasicApplication
import com.calmeno.novel.window.OnWindowLifecycleCallbacks
import com.calmeno.novel.window.YouthWindowManager
import com.mitabex.basic.ext.detachFromParent
import com.mitabex.basic.ext.findFragmentActivity
import com.renrezo.base.utils.YouthLogger
import com.renrezo.base.utils.YouthThreadUtils
import java.util.concurrent.CopyOnWriteArraySet

class YouthWindowManagerImpl : YouthWindowManager {

    /**
     * The activity resumed most recently. It is cleared only when that same activity is destroyed,
     * and it is read by the frame callback, showView, getActivity and the tag toggles.
     */
    private var currentActivity: Activity? = null
    /**
     * Insertion-ordered set, so attaching the same view twice stores it once.
     */
    private val windowViews = mutableSetOf<View>()
    private val lifecycleCallbacks = mutableSetOf<OnWindowLifecycleCallbacks>()
    /**
     * A single instance so removeFrameCallback can cancel a pending run; this is what lets
     * onViewLayoutChanged debounce.
     */
    private val frameCallback = Choreographer.FrameCallback { currentActivity?.container?.updateObstacles() }

    // While any tag is present the float window container stays hidden
    private val hiddenTags = CopyOnWriteArraySet<Any>()

    init {

        BasicApplication.application.registerActivityLifecycleCallbacks(object : FullActivityLifecycleCallbacks() {

            override fun onActivityResumed(activity: Activity) {

                currentActivity = activity
                activity.container?.let {
                    // Each activity has its own container, so the current tag state is applied
                    // again here; a tag added while no activity was current takes effect at this
                    // point.
                    it.visibility = if (hiddenTags.isEmpty()) View.VISIBLE else View.GONE
                }
                val isExternal = YouthWindowManager.isExternalActivity(activity)
                // Iterates a snapshot so changes to windowViews during the loop cannot disturb
                // iteration.
                for (view in windowViews.toSet()) {
                    view.detachFromParent()
                    // While an external activity is resumed, the views are only detached and stay
                    // off-screen. The parent check avoids addView, which throws for a child that
                    // still has a parent.
                    if (!isExternal && view.parent == null)
                        activity.container?.addView(view)
                }
                // The set keeps insertion order, so the callback registered last is notified
                // first.
                lifecycleCallbacks.reversed().forEach { it.onActivityResumed(this@YouthWindowManagerImpl, activity) }
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // Identity check, so destroying an older activity does not clear a newer current
                // one.
                if (currentActivity === activity) currentActivity = null
                activity.container?.removeAllViews()
            }
        })
    }

    override fun addLifecycleCallbacks(lifecycleCallbacks: OnWindowLifecycleCallbacks?) {
        if (lifecycleCallbacks == null) return
        this.lifecycleCallbacks += lifecycleCallbacks
    }

    override fun removeLifecycleCallbacks(lifecycleCallbacks: OnWindowLifecycleCallbacks?) {
        lifecycleCallbacks ?: return
        this.lifecycleCallbacks -= lifecycleCallbacks
    }

    override fun attachView(
        activity: Activity,
        view: View,
        attach: Boolean
    ) {
        val container = activity.container
        // attach = false only removes the view from this activity's container; windowViews is left
        // unchanged.
        if (!attach) {
            container?.removeView(view)
        } else if (container != view.parent) {
            view.detachFromParent()
            container?.addView(view)
        }
        if (attach) windowViews += view
    }

    override fun addObstaclesView(lifecycleOwner: LifecycleOwner?, obstacles: List<View>) {

        lifecycleOwner ?: return
        // Activity is tested before Context because every Activity is also a Context; a Fragment
        // resolves through its host activity.
        val container = when (lifecycleOwner) {
            is Activity -> lifecycleOwner.container
            is Fragment -> lifecycleOwner.activity?.container
            is Context -> lifecycleOwner.findFragmentActivity()?.container
            else -> currentActivity?.container
        }
        if (container == null) {
            YouthLogger.debug(TAG, "无法找到 floatWindowContainer,lifecycleOwner is $lifecycleOwner")
            return
        }
        // One listener per obstacle, shared by both attach paths, so re-attaching on resume
        // replaces the existing listener instead of stacking new ones.
        val obstacleMap = mutableMapOf<View, ViewTreeObserver.OnGlobalLayoutListener>()
        for (obstacle in obstacles) {
            attachObstacleView(lifecycleOwner, obstacleMap, container, obstacle)
        }
        currentActivity?.container?.updateObstacles()

        // addObserver replays events up to the owner's current state, so an already resumed owner
        // gets ON_RESUME at once; attachObstacleView copes with that repeat.
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        for (obstacle in obstacles) {
                            attachObstacleView(lifecycleOwner, obstacleMap, container, obstacle)
                        }
                        // This updates the current activity's container, which can differ from the
                        // container resolved for this owner.
                        currentActivity?.container?.updateObstacles()
                    }
                    Lifecycle.Event.ON_PAUSE -> {
                        for (obstacle in obstacles) {
                            YouthLogger.debug(TAG, "移除障碍视图 $lifecycleOwner $obstacle")
                            obstacle.viewTreeObserver.removeOnGlobalLayoutListener(obstacleMap[obstacle])
                            container.removeObstacle(obstacle)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun addObstacleView(lifecycleOwner: LifecycleOwner?, obstacle: View) {
        super.addObstacleView(lifecycleOwner, obstacle)
    }

    /**
     * The view is removed only from the current activity's container; views left in another
     * activity's container stay there.
     */
    override fun removeView(view: View) {
        windowViews.remove(view)
        currentActivity?.container?.removeView(view)
    }

    override fun showView(child: View) {
        child.visibility = View.VISIBLE
        // The view is made visible before it is shown through the container, which happens only if
        // an activity is current.
        currentActivity?.container?.show(child)?.start()
    }

    override fun hideView(child: View) {
        // Only the view's own visibility changes; the container is not notified.
        child.visibility = View.GONE
    }

    override fun getViews(): List<View> {

        return windowViews.toList()
    }

    override fun containsView(view: View): Boolean {

        return windowViews.contains(view)
    }

    /**
     * The view is ignored and the current activity is returned.
     */
    override fun getActivity(view: View): Activity? {

        return currentActivity
    }

    override fun hide(tag: Any) {
        // Posted to the UI thread because the container getter asserts the main thread.
        YouthThreadUtils.runOnUiThread { hideForTag(tag) }
    }

    override fun show(tag: Any) {
        YouthThreadUtils.runOnUiThread { unhideForTag(tag) }
    }

    private fun unhideForTag(tag: Any) {

        // The container reappears only once the last tag is gone. For example, hide("a"),
        // hide("b"), show("a") keeps it hidden, and show("b") makes it visible. Showing a tag that
        // was never hidden does nothing.
        if (!hiddenTags.remove(tag)) return
        if (!hiddenTags.isEmpty()) return
        (currentActivity ?: return).container?.visibility = View.VISIBLE
    }

    private fun hideForTag(tag: Any) {

        // Hiding the same tag twice records it once, so one show undoes it.
        if (!hiddenTags.add(tag)) return
        (currentActivity ?: return).container?.visibility = View.GONE
    }

    private fun onViewLayoutChanged(
        view: View,
        currentRect: Rect,
        previousRect: Rect,
        lifecycleOwner: LifecycleOwner
    ) {

        // Fills currentRect with the view's on-screen bounds; the rect pair belongs to one
        // obstacle and is reused on every layout pass.
        view.getGlobalVisibleRect(currentRect)
        if (currentRect == previousRect) return
        YouthLogger.debug(TAG, "检测到位置发生改变($currentRect) $lifecycleOwner $view")
        val choreographer = Choreographer.getInstance()
        // Dropping the pending callback before posting means a burst of layout changes within 150
        // ms produces one updateObstacles call.
        choreographer.removeFrameCallback(frameCallback)
        choreographer.postFrameCallbackDelayed(frameCallback, 150)
        previousRect.set(currentRect)
    }

    private fun attachObstacleView(
        lifecycleOwner: LifecycleOwner,
        obstacleMap: MutableMap<View, ViewTreeObserver.OnGlobalLayoutListener>,
        container: FloatWindowContainer,
        obstacle: View
    ) {
        YouthLogger.debug(TAG, "添加障碍视图 $lifecycleOwner $obstacle")
        val viewTreeObserver = obstacle.viewTreeObserver
        var onGlobalLayoutListener = obstacleMap[obstacle]
        // First attach creates a listener that captures its own pair of rects. A later attach
        // removes the existing listener and obstacle first so they are not registered twice.
        if (onGlobalLayoutListener == null) {
            val previousRect = Rect()
            val currentRect = Rect()
            onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                onViewLayoutChanged(obstacle, currentRect, previousRect, lifecycleOwner)
            }
            obstacleMap[obstacle] = onGlobalLayoutListener
        } else {
            viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            container.removeObstacle(obstacle)
        }
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        container.addObstacle(obstacle)
    }

    companion object {

        private const val TAG = "YouthWindowManager"
    }
}
