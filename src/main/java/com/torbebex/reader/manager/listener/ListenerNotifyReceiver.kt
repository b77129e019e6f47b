/*
 * Handles the three notification button broadcasts for the listener player and ignores every one
 * of them unless ListenerManager reports listening. For each action, a value of today's listener
 * params at or below zero, other than -999, opens ListenerActivity for the current book with the
 * flag true. Any other value sends previous and next to ListenerManager.switchChapter with false
 * or true, and sends play to togglePlay. A null context in the blocked case does nothing.
 */
package com.torbebex.reader.manager.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torbebex.basic.utils.params.CommonParamsUtil
import com.torbebex.reader.module.listener.ListenerActivity

class ListenerNotifyReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PREVIOUS = "listener_notify_click_previous"
        const val ACTION_PLAY = "listener_notify_click_play"
        const val ACTION_NEXT = "listener_notify_click_next"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any broadcast that arrives while nothing is being listened to is dropped before the
        // action is checked, and so is an unknown action.
        if (!ListenerManager.isListening()) {
            return
        }
        when (intent?.action) {
            ACTION_PREVIOUS -> {
                // Example: a value of 0 or -5 opens the activity, while -999 or 3 switches the
                // chapter. The same test repeats in the next two branches.
                if (CommonParamsUtil.todayListenerParams().value <= 0 && CommonParamsUtil.todayListenerParams().value != -999) {
                    context?.let {
                        ListenerActivity.startActivity(it, ListenerManager.getCurrentBook(), true)
                    }
                } else {
                    ListenerManager.switchChapter(false)
                }
            }
            ACTION_PLAY -> {
                if (CommonParamsUtil.todayListenerParams().value <= 0 && CommonParamsUtil.todayListenerParams().value != -999) {
                    context?.let {
                        ListenerActivity.startActivity(it, ListenerManager.getCurrentBook(), true)
                    }
                } else {
                    ListenerManager.togglePlay()
                }
            }
            ACTION_NEXT -> {
                if (CommonParamsUtil.todayListenerParams().value <= 0 && CommonParamsUtil.todayListenerParams().value != -999) {
                    context?.let {
                        ListenerActivity.startActivity(it, ListenerManager.getCurrentBook(), true)
                    }
                } else {
                    ListenerManager.switchChapter(true)
                }
            }
        }
    }
}
