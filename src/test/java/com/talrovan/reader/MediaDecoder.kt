package com.talrovan.reader

import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * What a device's decoder tells MediaPlayer of a source, for Robolectric's MediaPlayer (which plays
 * only sources whose media info it is given): an http source is fetched and its WAV header gives
 * the duration. Other sources, or ones that cannot be read, stay unknown.
 */
object MediaDecoder {
    private val uri = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }

    fun install() = ShadowMediaPlayer.setMediaInfoProvider { source ->
        (uri.get(source) as String).takeIf { it.startsWith("http") }
            ?.let { runCatching { ShadowMediaPlayer.MediaInfo(durationMillis(URL(it).readBytes()), 0) }.getOrNull() }
    }

    /** From the header: the data chunk's size over the bytes per second. */
    fun durationMillis(wav: ByteArray): Int {
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        return (header.getInt(40).toLong() * 1000 / header.getInt(28)).toInt()
    }
}
