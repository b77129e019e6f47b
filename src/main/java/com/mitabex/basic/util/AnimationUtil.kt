/*
 * Swaps one view for another with a two-stage card flip around the Y or X axis. The old view
 * rotates from 0 to 90 degrees. Only when that animator ends is the old view set to GONE and the
 * new view started from -90 back to 0 with an overshoot. The two halves therefore run one after
 * the other, taking twice the given duration in total.
 */
package com.mitabex.basic.util

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.OvershootInterpolator

object AnimationUtil {

    @Synchronized
    fun flipYViewShow(
        oldView: View, newView: View, duration: Long, position: Int,
        function: ((Int) -> Unit)? = null
    ) {
        // Returns without animating if the flip has evidently already happened, meaning the old
        // view is gone or the new one already shows.
        if (oldView.visibility == View.GONE) {
            return
        }

        if (newView.visibility == View.VISIBLE) {
            return
        }

        val animationOld = ObjectAnimator.ofFloat(oldView, "rotationY", 0f, 90f)
        animationOld.duration = duration
        val animationNew = ObjectAnimator.ofFloat(newView, "rotationY", -90f, 0f)
        animationNew.duration = duration
        // An overshoot tension of 2 makes the new view swing past 0 degrees and then settle back.
        animationNew.interpolator = OvershootInterpolator(2f)
        animationOld.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                oldView.visibility = View.GONE
                animationNew.start()
                newView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        animationNew.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The callback receives the caller's position only after the second half finishes,
                // not when the flip starts.
                function?.invoke(position)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animationOld.start()
    }

    /**
     * The same flip around the X axis, with a milder overshoot, no visibility guards and no
     * completion callback.
     */
    fun flipXViewShow(oldView: View, newView: View, duration: Long) {
        val animationOld = ObjectAnimator.ofFloat(oldView, "rotationX", 0f, 90f)
        animationOld.duration = duration
        val animationNew = ObjectAnimator.ofFloat(newView, "rotationX", -90f, 0f)
        animationNew.duration = duration
        animationNew.interpolator = OvershootInterpolator(1.5f)
        animationOld.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                animationNew.start()
                oldView.visibility = View.GONE
                newView.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animationOld.start()
    }
}
