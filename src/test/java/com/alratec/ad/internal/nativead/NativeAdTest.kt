/*
 * Robolectric tests for NativeAdView and ReportRetryManager. The view tests attach an ad to a
 * fresh activity and read its view tree by child index, while a shared listener counts clicks and
 * collects error messages. The report tests reach the manager's private queue, timer and timer
 * task by reflection and run the task one tick at a time. Their reports go to local HttpServer
 * instances whose handlers record each request path. The manager is a process-wide singleton, so
 * tearDown empties its queue and stops its timer after every test.
 */
package com.alratec.ad.internal.nativead

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alratec.ad.Octopus
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Filled by onError; tests compare it with an exact list, so any unexpected error fails them.
     */
    private val errors = mutableListOf<String>()
    private var clicks = 0
    private val listener = object : NativeAdView.AdListener {
        override fun onAdClick() { clicks++ }
        override fun onError(message: String) { errors += message }
        // The space is URL-encoded as slot%201 in the feedback link checked below.
        override fun getSlotId() = "slot 1"
    }
    /**
     * Handler threads of HttpServer append to this list, so appends are synchronized on it.
     */
    private val hits = mutableListOf<String>()
    private val servers = mutableListOf<HttpServer>()
    private val manager by lazy { ReportRetryManager.getInstance(app) }

    @After
    fun tearDown() {
        servers.forEach { it.stop(0) }
        Octopus.init(app, null)
        queue().clear()
        // stopTimer is private and is reached by reflection, so the shared manager starts the next
        // test without a running timer.
        ReportRetryManager::class.java.getDeclaredMethod("stopTimer").apply { isAccessible = true }.invoke(manager)
    }

    /**
     * Polls done every 5 ms for at most one second, idling the main looper each time. It returns
     * silently on timeout and leaves the failure to the assertions that follow. It idles once more
     * at the end so callbacks posted at the last moment still run.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 1000
        while (!done() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
        ShadowLooper.idleMainLooper()
    }

    /**
     * The listener is set before show, so errors raised during show are collected; the looper is
     * idled once so posted layout work runs.
     */
    private fun show(ad: NativeAdView): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also {
        val parent = FrameLayout(it)
        it.setContentView(parent)
        ad.setAdListener(listener)
        ad.show(parent, 2f)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Child layout the helpers rely on: column child 0 is the header row (title at 1, feedback
     * entry at 3), 1 is the description, 2 the media cover and 3 the footer label.
     */
    private fun column(ad: NativeAdView) = ad.adView.getChildAt(0) as LinearLayout
    private fun header(ad: NativeAdView) = column(ad).getChildAt(0) as LinearLayout
    private fun cover(ad: NativeAdView) = column(ad).getChildAt(2) as FrameLayout

    @Test
    fun layoutTaskLaysOutAnImageAdAndAVideoAd() {
        val file = File(app.cacheDir, "ad.png").apply {
            // A real 40x20 PNG on disk lets the image ad load without any network.
            outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val image = NativeAdView(app, "标题", "描述", file.path, null).apply { setMediaSource("Src", 1) }
        show(image)
        // The image ad's view only turns visible after its bitmap loads, so this waits for it.
        await { image.adView.visibility == View.VISIBLE }
        assertEquals("标题", (header(image).getChildAt(1) as TextView).text)
        assertEquals("描述", (column(image).getChildAt(1) as TextView).text)
        // show was given 2f, and the height comes out as half the ad width.
        assertEquals(image.adWidth / 2, image.adView.layoutParams.height)
        assertNotNull((cover(image).getChildAt(0) as ImageView).drawable)
        assertEquals(View.GONE, image.loadingView.visibility)
        assertEquals("广告 · Src", ((column(image).getChildAt(3) as FrameLayout).getChildAt(0) as TextView).text)
        assertEquals(listOf<String>(), errors)

        // An empty image path with one video URL; this ad is visible right after show with no
        // wait, and its player sits inside the black cover.
        val video = NativeAdView(app, "视频", "视频描述", "", listOf("https://example.invalid/v.mp4"))
        show(video)
        assertEquals(View.VISIBLE, video.adView.visibility)
        assertEquals(View.VISIBLE, video.playerView.visibility)
        assertEquals(View.GONE, video.localPlayerView.visibility)
        assertEquals(cover(video), video.playerView.parent)
        assertEquals(Color.BLACK, (cover(video).background as ColorDrawable).color)
        // A click on the cover reaches onAdClick once.
        cover(video).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun imageThatFailsToLoadIsReportedAndTheAdStaysHidden() {
        // Nothing listens on the port from freePort, so the connection is refused and the load
        // fails.
        val ad = NativeAdView(app, "标题", "描述", "http://127.0.0.1:${freePort()}/a.png", null)
        show(ad)
        await { errors.isNotEmpty() }
        assertEquals(listOf("onBitmapLoadFailed"), errors)
        assertEquals(View.INVISIBLE, ad.adView.visibility)
    }

    @Test
    fun feedbackOpensTheSlotsPageAndCountsAsAClickUnlessTheConfigTurnsItOff() {
        // Config(true) shows the feedback entry; clicking it starts an ACTION_VIEW intent whose
        // data carries the slot id, and the click is also counted.
        Octopus.init(app, Octopus.Config(true))
        val ad = NativeAdView(app, "标题", "描述", "", null)
        show(ad)
        header(ad).getChildAt(3).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString, opened.dataString!!.contains("slotId=slot%201"))
        assertEquals(1, clicks)

        Octopus.init(app, Octopus.Config(false))
        val off = NativeAdView(app, "标题", "描述", "", null)
        show(off)
        // With Config(false) the feedback entry is GONE.
        assertEquals(View.GONE, header(off).getChildAt(3).visibility)
    }

    /**
     * Returns the manager's own private pendingRequests list, so clear in tearDown empties the
     * real queue.
     */
    @Suppress("UNCHECKED_CAST")
    private fun queue() = ReportRetryManager::class.java.getDeclaredField("pendingRequests").apply { isAccessible = true }
        .get(manager) as MutableList<ReportRetryManager.PendingRequest>

    /**
     * The private timer field; in the retry test it is non-null while a report waits for retry and
     * null once the queue is empty.
     */
    private fun timer() = ReportRetryManager::class.java.getDeclaredField("timer").apply { isAccessible = true }.get(manager)

    /** One run of the manager's timer task (its period is 10 s). */
    private fun tick() = (Class.forName("com.alratec.ad.internal.nativead.ReportRetryManager\$1").declaredConstructors.single()
        .apply { isAccessible = true }.newInstance(manager, WeakReference(app)) as TimerTask).run()

    /**
     * Answers every path with the given status and no body (-1 length), recording the request URI
     * first.
     */
    private fun serve(port: Int, status: Int) {
        servers += HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { synchronized(hits) { hits += it.requestURI.toString() }; it.sendResponseHeaders(status, -1); it.close() }
            start()
        }
    }

    /**
     * Binds an ephemeral port and closes it at once, giving a port with no listener until serve
     * binds it.
     */
    private fun freePort() = ServerSocket(0).use { it.localPort }

    @Test
    fun reportThatCannotConnectIsRetriedOnALaterTickUntilDelivered() {
        // The report with id=1 goes to a port with no server; the 40 others go to one answering
        // 204.
        val port = freePort()
        val other = freePort().also { serve(it, 204) }
        manager.enqueue("http://127.0.0.1:$port/report?id=1", app)
        // a long tick: the failed send answers while the tick is still sending the others
        repeat(40) { manager.enqueue("http://127.0.0.1:$other/report?n=$it", app) }
        tick()
        // After the first tick all 40 arrive, and the failed report is back in the queue with
        // retryCount 1.
        await { hits.size == 40 && queue().isNotEmpty() }
        assertEquals(1, queue().single().retryCount)
        assertNotNull(timer())
        // Once the port answers, the next tick delivers the report, clears the queue and drops the
        // timer.
        serve(port, 204)
        tick()
        await { hits.size == 41 }
        assertEquals("/report?id=1", hits.last())
        assertTrue(queue().isEmpty())
        assertNull(timer())
    }

    @Test
    fun reportAnsweredWithAnErrorIsNotRetriedAndOneThatNeverConnectsIsDroppedAfterThreeSends() {
        // A 500 answer still counts as delivered, so the report is not queued again.
        val port = freePort().also { serve(it, 500) }
        manager.enqueue("http://127.0.0.1:$port/report?id=2", app)
        tick()
        await { hits.isNotEmpty() }
        // Gives a requeue, if one happens, time to land before the queue is checked.
        Thread.sleep(50)
        assertTrue(queue().isEmpty())

        val closed = freePort()
        manager.enqueue("http://127.0.0.1:$closed/report?id=3", app)
        // Each tick against the closed port raises retryCount by one (1, 2, 3); the fourth tick
        // drops the report instead of queueing it again.
        for (sent in 1..3) {
            tick()
            await { queue().isNotEmpty() }
            assertEquals(sent, queue().single().retryCount)
        }
        tick()
        Thread.sleep(50)
        assertTrue(queue().isEmpty())
    }
}
