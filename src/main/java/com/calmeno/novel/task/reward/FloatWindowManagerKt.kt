/*
 * Runs a callback once the activity has been created. It runs at once when the lifecycle is
 * CREATED; otherwise a one-shot observer waits for ON_CREATE and then removes itself.
 */
package com.calmeno.novel.task.reward

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.mitabex.basic.ext.lifecycle

fun Activity.runWhenActivityCreated(runnable: (Activity) -> Unit) {
    // A null lifecycle returns early, so the callback never runs.
    val lifecycle = this.lifecycle ?: return
    if (lifecycle.currentState == Lifecycle.State.CREATED) {
        runnable(this)
        return
    }
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event === Lifecycle.Event.ON_CREATE) {
                lifecycle.removeObserver(this)
                runnable(this@runWhenActivityCreated)
            }
        }
    })
}
