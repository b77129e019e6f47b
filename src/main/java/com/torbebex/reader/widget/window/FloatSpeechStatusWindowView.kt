package com.torbebex.reader.widget.window

import android.content.Context
import com.torbebex.reader.manager.listener.ListenerManager
import com.torbebex.reader.manager.listener.ListenerService
import com.torbebex.reader.module.listener.ListenerActivity

/**
 * Shows the listening state on other pages; a tap goes back to the listener.
 */
class FloatSpeechStatusWindowView(context: Context) : FloatWindowView(context) {

    init {
        setOnClickListener { ListenerActivity.startActivity(context, ListenerManager.getCurrentBook()) }
    }

    fun setStatus(state: Int) {
        setRunning(state == ListenerService.STATE_STARTED)
        text = if (state == ListenerService.STATE_STARTED) "正在听书" else "听书已暂停"
    }
}
