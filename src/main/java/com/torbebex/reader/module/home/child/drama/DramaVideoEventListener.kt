/*
 * A singleton keeps a shared list of drama listeners and reports drama views. addListener appends
 * a listener and, when given a lifecycle, removes it on destroy. reportView sends a DramaView
 * event and posts a completion event to the sticky bus.
 */
package com.torbebex.reader.module.home.child.drama

import androidx.lifecycle.Lifecycle

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener
import com.torbebex.reader.bean.event.DJXVideoCompletionEvent
import com.torbebex.reader.manager.report.ReportManager
import com.mitabex.basic.ext.doOnDestroy
import com.mitabex.basic.util.RxStickyBus
import com.mitabex.basic.util.toJson
import com.google.gson.JsonObject

object DramaVideoEventListener {

    /**
     * This is a public, unsynchronized list; the same listener can be added twice, and removal
     * drops only the first match.
     */
    val listeners = ArrayList<IDJXDramaListener>()

    private fun removeListener(listener: IDJXDramaListener) {
        listeners.remove(listener)
    }

    fun addListener(lifecycle: Lifecycle?, listener: IDJXDramaListener) {
        listeners.add(listener)
        // With a null lifecycle nothing here ever removes the listener.
        lifecycle?.doOnDestroy {
            removeListener(listener)
        }
    }

    fun reportView(map: Map<String, Any?>?) {
        val jsonObject = JsonObject()
        // A null map or a missing key gives an empty string; other values go through toString, so
        // 12 becomes "12".
        jsonObject.addProperty("drama", (map?.get("drama_id") ?: "").toString())
        jsonObject.addProperty("part", (map?.get("index") ?: "").toString())
        val json = jsonObject.toJson
        ReportManager.reportEvent("DramaView", json ?: "")
        RxStickyBus.getInstance().post(DJXVideoCompletionEvent())
    }
}
