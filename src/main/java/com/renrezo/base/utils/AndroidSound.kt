/*
 * Plays short raw sounds through one lazily created instance. Each play makes its own MediaPlayer,
 * so sounds can overlap, and it does nothing when MediaPlayer.create returns null.
 */
package com.renrezo.base.utils

import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.torbebex.basic.BasicApplication

class AndroidSound private constructor() {

    /**
     * 播放 raw 音效，每次新建播放器，播放完即释放。
     */
    fun play(@RawRes resId: Int) {
        val player = MediaPlayer.create(BasicApplication.application, resId) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }

    companion object {
        private val sound by lazy { AndroidSound() }

        @JvmStatic
        fun getInstance(): AndroidSound = sound
    }
}
