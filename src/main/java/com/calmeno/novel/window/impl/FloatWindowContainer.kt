package com.calmeno.novel.window.impl

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * The layer over an activity's content that holds the float windows. It handles no touches
 * itself, and moves a window up when it would cover an obstacle view.
 */
class FloatWindowContainer(context: Context) : FrameLayout(context) {

    private val obstacles = LinkedHashSet<View>()

    fun addObstacle(obstacle: View) {
        obstacles += obstacle
    }

    fun removeObstacle(obstacle: View) {
        obstacles -= obstacle
        updateObstacles()
    }

    fun updateObstacles() {
        val obstacleRect = Rect()
        val childRect = Rect()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.translationY = 0f
            if (!child.getGlobalVisibleRect(childRect)) continue
            for (obstacle in obstacles) {
                if (obstacle.isShown && obstacle.getGlobalVisibleRect(obstacleRect) && Rect.intersects(obstacleRect, childRect)) {
                    child.translationY = (obstacleRect.top - childRect.bottom).toFloat()
                }
            }
        }
    }

    /**
     * A fade-in for one of this container's windows; null for any other view.
     */
    fun show(child: View): Animator? {
        if (child.parent !== this) return null
        return ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f)
    }
}
