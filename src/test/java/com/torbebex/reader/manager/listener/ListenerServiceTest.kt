/*
 * Drives ListenerService directly through its binder, using a media player whose source is
 * registered in advance, and records each state its callback reports. It checks the order of
 * states from prepare to start and that repeated pause and stop calls report nothing new. It also
 * checks that a source that cannot be set ends in the released state.
 */
package com.torbebex.reader.manager.listener

import android.content.Intent
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_INITIALIZED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_PAUSED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_PREPARED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_PREPARING
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_IDLE
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_RELEASED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_STARTED
import com.torbebex.reader.manager.listener.ListenerService.Companion.STATE_STOPPED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class ListenerServiceTest {

    @Test
    fun chapterAudioIsPreparedStartedPausedResumedAndStopped() {
        val url = "http://audio.test/chapter1.mp3"
        // Registers a 60 000 ms track with a 10 ms preparation delay for this url, so prepare
        // succeeds without a network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 10))
        val service = (Robolectric.buildService(ListenerService::class.java).create().get()
            .onBind(Intent()) as ListenerService.ListenerServiceBinder).getService()
        val states = ArrayList<Int>()
        service.setCallback(object : ListenerServiceCallback {
            override fun onStateChanged(state: Int) { states.add(state) }
            override fun onServiceDestroyed() {}
        })
        service.prepare(url, 1f)
        // 50 ms is past the 10 ms delay, so preparation completes and playback starts.
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        // IDLE is dropped because the callback reports only the four states from initialized to
        // started.
        assertEquals(listOf(STATE_IDLE, STATE_INITIALIZED, STATE_PREPARING, STATE_PREPARED, STATE_STARTED).drop(1), states)
        assertEquals(60_000, service.getDuration())
        service.pause()
        service.pause()
        service.resume()
        service.stopPlayback()
        service.stopPlayback()
        // The second pause and the second stop add nothing, so only paused, started and stopped
        // follow the first four states.
        assertEquals(listOf(STATE_PAUSED, STATE_STARTED, STATE_STOPPED), states.drop(4))
        service.releasePlayer()
        assertEquals(STATE_RELEASED, service.getState())
    }

    @Test
    fun aSourceThatCannotBeSetReleasesThePlayer() {
        val service = Robolectric.buildService(ListenerService::class.java).create().get()
        // With a null source the service ends released, and resume afterwards does not start
        // playback.
        service.prepare(null, 1f)
        assertEquals(STATE_RELEASED, service.getState())
        service.resume()
        assertEquals(false, service.isPlaying())
    }
}
