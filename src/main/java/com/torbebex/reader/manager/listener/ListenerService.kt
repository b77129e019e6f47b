/*
 * A bound Android service that wraps one MediaPlayer and tracks its own state integer instead of
 * asking the player. prepare resets the player, gives it a path and starts asynchronous
 * preparation. onPrepared then applies the stored speed and starts playback without further calls.
 * pause, resume, stop and seek are gated on the tracked state. Each actual state change goes to
 * the ListenerServiceCallback set through setCallback, and clients reach the instance through the
 * binder.
 */
package com.torbebex.reader.manager.listener

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder

import com.orhanobut.logger.Logger

class ListenerService : Service(), MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener {

    private val tag = ListenerService::class.java.simpleName

    /**
     * STATE_ERROR is -1, outside the 0 to 8 range of the other states, and only setState changes
     * the tracked value.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_INITIALIZED = 1
        const val STATE_PREPARING = 2
        const val STATE_PREPARED = 3
        const val STATE_STARTED = 4
        const val STATE_PAUSED = 5
        const val STATE_STOPPED = 6
        const val STATE_COMPLETED = 7
        const val STATE_RELEASED = 8
        const val STATE_ERROR = -1
    }

    private var state = STATE_IDLE

    private var callback: ListenerServiceCallback? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Remembered by prepare and applied in onPrepared, because playback params can only be set
     * once the player is prepared. A value of 1f skips that step.
     */
    private var speed = 1f

    /**
     * Created on the first bind and handed back to every later bind.
     */
    private var binder: ListenerServiceBinder? = null

    inner class ListenerServiceBinder : Binder() {
        fun getService() : ListenerService {
            return this@ListenerService
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.t(tag).i("Create Service")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.t(tag).i("Start Command")
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (binder == null) {
            binder = ListenerServiceBinder()
        }
        Logger.t(tag).i("Bind Service")
        return binder
    }

    override fun onDestroy() {
        // The callback is told before super.onDestroy and stopForeground run, while the service
        // still exists.
        callback?.onServiceDestroyed()

        super.onDestroy()
        stopForeground(STOP_FOREGROUND_REMOVE)
        Logger.t(tag).i("Destroy Service")
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.t(tag).i("Media Info: $what, $extra")
        // Returning false marks the info event as not handled.
        return false
    }

    override fun onPrepared(mp: MediaPlayer?) {
        Logger.t(tag).i("Media Prepared")
        setState(STATE_PREPARED)
        if (speed != 1f) {
            setPlaybackSpeed(speed)
        }
        startPlayback()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Logger.t(tag).i("Media Completed")
        setState(STATE_COMPLETED)
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion, so the state goes to ERROR and
     * then to COMPLETED.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.t(tag).i("Media Error: $what, $extra")
        setState(STATE_ERROR)
        return false
    }

    override fun onSeekComplete(mp: MediaPlayer?) {
        Logger.t(tag).i("Media Seek Completed")
    }

    /**
     * The player is created only once and reused until released, but the listeners are attached
     * again on every call.
     */
    private fun initMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = MediaPlayer()
        }
        setState(STATE_IDLE)
        mediaPlayer?.setOnInfoListener(this)
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnCompletionListener(this)
        mediaPlayer?.setOnErrorListener(this)
        mediaPlayer?.setOnSeekCompleteListener(this)
    }

    fun setCallback(callback: ListenerServiceCallback?) {
        this.callback = callback
    }

    fun getState(): Int {
        return state
    }

    /**
     * Repeated states are ignored, so the callback fires only on a real transition. For example,
     * STARTED then STARTED gives one call.
     */
    private fun setState(state: Int) {
        if (this.state == state) {
            return
        }
        this.state = state

        callback?.onStateChanged(state)
    }

    /**
     * Does nothing without a player, and any exception from the playbackParams getter or setter is
     * printed and swallowed.
     */
    fun setPlaybackSpeed(speed: Float) {
        try {
            val playbackParams = mediaPlayer?.playbackParams
            playbackParams?.let {
                it.speed = speed
                mediaPlayer?.playbackParams = it
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun isReleased() : Boolean {
        return state == STATE_RELEASED
    }

    /**
     * With no player this is a no-op and the state stays unchanged. Afterwards the next prepare
     * builds a new player.
     */
    fun releasePlayer() {
        mediaPlayer?.let {
            it.release()
            this.mediaPlayer = null
            setState(STATE_RELEASED)
        }
    }

    fun prepare(path: String?, speed: Float) {
        this.speed = speed
        initMediaPlayer()
        try {
            // Order matters: a reused player is reset first, INITIALIZED after setDataSource, then
            // PREPARING after prepareAsync.
            // onPrepared later starts playback on its own.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(path)
            setState(STATE_INITIALIZED)
            mediaPlayer?.prepareAsync()
            setState(STATE_PREPARING)
        } catch (e: Throwable) {
            e.printStackTrace()
            releasePlayer()
        }
    }

    /**
     * Shared by onPrepared and resume. It sets STARTED without checking whether start succeeded.
     */
    private fun startPlayback() {
        mediaPlayer?.start()
        setState(STATE_STARTED)
    }

    fun isPlaying(): Boolean {
        return state == STATE_STARTED
    }

    fun isPaused(): Boolean {
        return state == STATE_PAUSED
    }

    /**
     * Only STARTED or PAUSED players are stopped. In PREPARING or COMPLETED the call is ignored.
     */
    fun stopPlayback() {
        if (isPlaying() || isPaused()) {
            mediaPlayer?.stop()
            setState(STATE_STOPPED)
        }
    }

    fun pause() {
        if (isPlaying()) {
            mediaPlayer?.pause()
            setState(STATE_PAUSED)
        }
    }

    fun resume() {
        if (isPaused()) {
            startPlayback()
        }
    }

    /**
     * Seeks only while STARTED or PAUSED. onSeekComplete only logs.
     */
    fun seekTo(position: Int) {
        if (isPlaying() || isPaused()) {
            mediaPlayer?.seekTo(position)
        }
    }

    /**
     * The return inside runCatching exits the function with the duration. If reading it throws,
     * control falls through to 0, which is also the result when there is no player.
     */
    fun getDuration(): Int {
        mediaPlayer?.let {
            kotlin.runCatching {
                return it.duration
            }
        }
        return 0
    }

    /**
     * Works like getDuration: the position on success, and 0 on an exception or when there is no
     * player.
     */
    fun getCurrentPosition(): Int {
        mediaPlayer?.let {
            kotlin.runCatching {
                return it.currentPosition
            }
        }
        return 0
    }
}
