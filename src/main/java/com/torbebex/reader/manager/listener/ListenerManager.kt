/*
 * Runs one listening session at a time: start records the book and chapter index, loads the
 * catalogue off the main thread and binds ListenerService, and playback begins when the later of
 * the two arrives, because playChapter returns early until both the service and the chapter list
 * are present. The service reports back through onStateChanged, which honours the end-of-chapter
 * timer, moves to the next chapter, refreshes the notification and forwards the state to
 * statusCallback. release tears down the timer, player, binding and notification and clears the
 * book and chapters; start calls it first, so opening a new book ends the old session.
 */
package com.torbebex.reader.manager.listener

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.calmeno.novel.task.reward.FloatWindowManager
import com.mitabex.basic.model.DoubleRewardBean
import com.mitabex.basic.net.Config
import com.mitabex.basic.net.rx.SchedulerHelper
import com.torbebex.basic.BasicApplication
import com.torbebex.basic.bean.Book
import com.torbebex.basic.bean.Chapter
import com.torbebex.basic.extensions.runOnMain
import com.torbebex.reader.listener.ListenerTimeManager
import com.torbebex.reader.reader.helper.BookContentHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import net.ralterio.kit.utils.mainHandler

/**
 * 听书会话：当前书籍与目录，通过绑定的 ListenerService 播放章节音频（服务端按章节 url 给出的音频），
 * 维护通知栏按钮与定时关闭。
 */
object ListenerManager : ListenerServiceCallback {

    /**
     * The channel id is shared by channel creation and the notification builder in notifyPlayer.
     */
    private const val CHANNEL_ID = "listener"
    /**
     * A fixed id makes each notifyPlayer call replace the same notification, and it is what
     * release cancels.
     */
    private const val NOTIFY_ID = 0x4c53

    private var book: Book? = null
    private val chapters = ArrayList<Chapter>()

    // 当前章节在目录中的索引（0 起）
    var group = 0
        private set
    /**
     * Non-null only from onServiceConnected until release, disconnection or onServiceDestroyed;
     * while it is null the playback methods return without doing anything.
     */
    private var service: ListenerService? = null
    /**
     * The pending catalogue load, disposed before a new one starts so a late result for the
     * previous book cannot add its chapters to this session.
     */
    private var catalogLoading: Disposable? = null

    // 定时关闭：-2 不开启，-1 听完本章，其它为分钟数
    private var timing = -2
    /**
     * Posted on mainHandler by setTiming with a minute count; when it runs it switches the timer
     * off and stops playback.
     */
    private val timingEnd = Runnable {
        timing = -2
        service?.stopPlayback()
    }

    // 播放倍速
    var speed = 1f
        private set

    var statusCallback: ListenerStatusCallback? = null
    var actionCallback: ListenerActionCallback? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // The binder is cast with as?, so a binder of another type leaves service null;
            // registering this object as the callback is what routes the service's state changes
            // to onStateChanged.
            service = (binder as? ListenerService.ListenerServiceBinder)?.getService()?.also { it.setCallback(this@ListenerManager) }
            // Covers the case where the catalogue arrived first; if the chapters are still empty,
            // playChapter returns here and the catalogue subscriber starts playback instead.
            playChapter(group)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    /**
     * Opens the book for listening: loads its catalogue and binds the service, then plays from the
     * book's chapter index.
     */
    fun start(context: Context, book: Book) {
        // Ends any previous session, including its binding, before this one binds again; with no
        // book open release returns at once.
        release()
        this.book = book
        // A negative stored index starts from the first chapter, e.g. -1 becomes 0.
        group = book.sequence.coerceAtLeast(0)
        catalogLoading?.dispose()
        catalogLoading = Flowable.fromCallable { BookContentHelper.loadCatalog(book) }
            .compose(SchedulerHelper.schedulerHelper())
            .subscribe({
                // Appends to the list that release emptied, so it holds only this book's chapters.
                chapters.addAll(it)
                playChapter(group)
            }, {
                it.printStackTrace()
                // A failed catalogue load ends the whole session, which also unbinds the service
                // bound below.
                release()
            })
        // Binding through the application context keeps it tied to the app rather than to the
        // calling screen; BIND_AUTO_CREATE creates the service if it is not running.
        context.applicationContext.bindService(Intent(context, ListenerService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Ends the session: stops playback, unbinds and removes the notification.
     */
    fun release() {
        // Makes repeated calls harmless: with no book there is nothing to tear down and onStopped
        // is not sent again.
        if (book == null) return
        setTiming(-2)
        service?.releasePlayer()
        service?.setCallback(null)
        service = null
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // failure is swallowed.
        runCatching { BasicApplication.application.unbindService(connection) }
        NotificationManagerCompat.from(BasicApplication.application).cancel(NOTIFY_ID)
        ListenerTimeManager.setListening(false)
        book = null
        chapters.clear()
        statusCallback?.onStopped()
    }

    /**
     * Plays the chapter at index once the catalogue and the service are both ready.
     */
    fun playChapter(index: Int) {
        val service = service ?: return
        val chapter = chapters.getOrNull(index) ?: return
        // Out-of-range indexes, such as -1 from switchChapter(false) on the first chapter or one
        // past the last chapter, have already returned, so group only moves to a chapter that
        // exists. In the audio request below, trimEnd keeps a single slash before the path, and
        // Uri.encode escapes the chapter url so its own ? and & stay inside the link parameter.
        group = index
        // The chapter's audio comes from the app's server (its url is the text's link).
        service.prepare(Config.baseUrl.trimEnd('/') + "/chapter/audio?link=" + Uri.encode(chapter.url), speed)
        ListenerTimeManager.setListening(true)
        // Records listening progress under "listen" with the chapter index and position 0.
        BookContentHelper.saveHistory(getCurrentBook(), "listen", index, 0)
    }

    fun switchChapter(next: Boolean) {
        // No bounds check is done here; playChapter ignores indexes outside the catalogue.
        playChapter(if (next) group + 1 else group - 1)
    }

    fun togglePlay() {
        val service = service ?: return
        // A playing chapter pauses; a paused one resumes and gets the speed again, because
        // setSpeed only applies it to a playing service; any other state replays the current
        // chapter from its start.
        when {
            service.isPlaying() -> service.pause()
            service.isPaused() -> {
                service.resume()
                service.setPlaybackSpeed(speed)
            }
            else -> playChapter(group)
        }
    }

    /**
     * The playing chapter changes speed at once; a paused one when it resumes, a new one as it starts.
     */
    fun setSpeed(speed: Float) {
        this.speed = speed
        // The stored speed is also passed to prepare, so the next chapter starts at it.
        service?.takeIf { it.isPlaying() }?.setPlaybackSpeed(speed)
    }

    fun isListening(): Boolean = book != null

    fun isListenerRunning(): Boolean = getState() == ListenerService.STATE_STARTED

    /**
     * IDLE is reported while no service is bound.
     */
    fun getState(): Int = service?.getState() ?: ListenerService.STATE_IDLE

    /**
     * An empty Book stands in when no session is open, so the notification and history code always
     * have an object to read.
     */
    fun getCurrentBook(): Book = book ?: Book()

    fun getCurrentChapter(): Chapter? = chapters.getOrNull(group)

    fun setTiming(mins: Int) {
        timing = mins
        // Any earlier countdown is cancelled first so only one runs; -1 and -2 post nothing, and
        // -1 is handled when a chapter completes. For example, 30 posts timingEnd after 30 ×
        // 60_000 = 1_800_000 ms.
        mainHandler.removeCallbacks(timingEnd)
        if (mins > 0) {
            mainHandler.postDelayed(timingEnd, mins * 60_000L)
        }
    }

    fun currentTiming(): Int = timing

    /**
     * Today's free listening time changed; the page refreshes.
     */
    fun notifyCounterChanged() {
        // Posted through runOnMain so the page callback runs on the main thread.
        runOnMain { statusCallback?.onStatusChanged(getState(), getCurrentChapter()) }
    }

    /**
     * The free listening time ran out: playback stops.
     */
    fun resetListenerState() {
        // runOnMain also keeps the service call on the main thread.
        runOnMain { service?.stopPlayback() }
    }

    fun showDoubleReward(reward: DoubleRewardBean) {
        runOnMain { actionCallback?.onReward(reward) }
    }

    override fun onStateChanged(state: Int) {
        FloatWindowManager.setSpeechStatus(state)
        // On completion the end-of-chapter timer (-1) switches itself off and playback does not
        // advance; otherwise the next chapter plays if one remains, else onComplete fires. With 10
        // chapters and group 9, 9 < 9 fails, so onComplete is called.
        if (state == ListenerService.STATE_COMPLETED) {
            if (timing == -1) {
                timing = -2
            } else if (group < chapters.size - 1) {
                switchChapter(true)
            } else {
                actionCallback?.onComplete()
            }
        }
        // The notification and status callback are updated for every state, completion included.
        notifyPlayer(state)
        statusCallback?.onStatusChanged(state, getCurrentChapter())
    }

    /**
     * When the service dies without release, only the reference is dropped; the book and chapters
     * stay, so isListening still reports true.
     */
    override fun onServiceDestroyed() {
        service = null
    }

    /**
     * The notification with previous / play / next, which ListenerNotifyReceiver handles.
     */
    private fun notifyPlayer(state: Int) {
        val context = BasicApplication.application
        // Notification channels exist only from API 26; creating the same channel again does not
        // duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel(CHANNEL_ID, "听书", NotificationManager.IMPORTANCE_LOW))
        }
        // Each button is a broadcast to ListenerNotifyReceiver; the request codes 1 to 3 keep the
        // three PendingIntents separate, and FLAG_UPDATE_CURRENT reuses each one with the current
        // intent.
        fun action(icon: Int, title: String, action: String, code: Int) = NotificationCompat.Action(icon, title,
            PendingIntent.getBroadcast(context, code, Intent(action).setClass(context, ListenerNotifyReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        // Only STARTED counts as playing: it shows the pause button and makes the notification
        // ongoing so it cannot be swiped away.
        val playing = state == ListenerService.STATE_STARTED
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(getCurrentBook().name)
            .setContentText(getCurrentChapter()?.name)
            .setOngoing(playing)
            .addAction(action(android.R.drawable.ic_media_previous, "上一章", ListenerNotifyReceiver.ACTION_PREVIOUS, 1))
            .addAction(action(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                if (playing) "暂停" else "播放", ListenerNotifyReceiver.ACTION_PLAY, 2))
            .addAction(action(android.R.drawable.ic_media_next, "下一章", ListenerNotifyReceiver.ACTION_NEXT, 3))
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFY_ID, notification)
    }
}
