// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener: told when an episode starts and when it has played to the end.
package com.bytedance.sdk.djx.interfaces.listener

/** The map holds drama_id, index (episode), title and total. */
abstract class IDJXDramaListener {
    open fun onDJXVideoPlay(map: Map<String, Any?>?) {}

    open fun onDJXVideoCompletion(map: Map<String, Any?>?) {}
}
