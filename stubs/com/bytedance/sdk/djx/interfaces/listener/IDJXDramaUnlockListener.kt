// Stand-in for com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener: asked when the player reaches a locked episode.
package com.bytedance.sdk.djx.interfaces.listener

import com.bytedance.sdk.djx.model.DJXDrama

interface IDJXDramaUnlockListener {

    fun interface UnlockCallback {
        /** true unlocks the episode (and the lockSet - 1 after it); false leaves it locked. */
        fun onResult(unlocked: Boolean)
    }

    /** drama.index is the locked episode. */
    fun unlockFlowStart(drama: DJXDrama, callback: UnlockCallback)
}
