/*
 * Checks DeviceRiskReportScheduler's report. The debug screen's button posts the collected checks
 * and the copy button copies the same body. A failed report retries after 60, 600 and 3600
 * seconds, then gives up. A local proxy sits between the app and the server, records each decoded
 * request body and passes the request on. The scheduler's static executor is swapped for Timers,
 * and the Rx io and main schedulers are made trampolines, so all work runs on the test thread.
 * setUp and tearDown must stay paired, since the scheduler, server URL and Rx hooks are
 * process-wide.
 */
package com.talrovan.reader.helper.riskcheck

import android.view.View
import com.calmeno.novel.ui.activity.DebugActivity
import com.mitabex.basic.net.ServerTest
import com.sun.net.httpserver.HttpServer
import com.talrovan.reader.R
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.Server
import sun.misc.Unsafe
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DeviceRiskReportSchedulerTest {

    /** Runs submitted work at once; keeps timers (delay in seconds, task) for the test to fire. */
    private class Timers : ScheduledThreadPoolExecutor(1) {
        /**
         * Each schedule call appends (delay in whole seconds, task), and fire runs and removes the
         * oldest one.
         */
        val pending = mutableListOf<Pair<Long, Runnable>>()
        /**
         * Submitted work runs on the calling thread and finishes before execute returns.
         */
        override fun execute(command: Runnable) = command.run()
        override fun schedule(command: Runnable, delay: Long, unit: TimeUnit): ScheduledFuture<*> {
            pending += unit.toSeconds(delay) to command
            // The real task is kept in pending, not scheduled. The returned future wraps an empty
            // task a day away, so it does not fire during a test.
            return super.schedule({}, 1, TimeUnit.DAYS)
        }
        fun fire() = pending.removeAt(0).second.run()
    }

    /**
     * Reads Unsafe's singleton, which setScheduler uses to write the static scheduler field
     * directly.
     */
    private val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    private val field = DeviceRiskReportScheduler::class.java.getDeclaredField("scheduler")
    private lateinit var original: Any
    private val timers = Timers()
    private lateinit var server: Server
    private val bodies = mutableListOf<String>()
    private val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /**
     * Writes value into the static field through its base object and offset.
     */
    private fun setScheduler(value: Any) = unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value)

    @Before
    fun setUp() {
        server = Server.start(0)
        proxy.createContext("/") { ex ->
            val body = ex.requestBody.readAllBytes()
            // Bodies are stored URL-decoded so asserts can search them for quoted check names.
            bodies += URLDecoder.decode(String(body), "UTF-8")
            // The request path without its leading slash is appended to the server URL; since
            // these URLs end in a slash, /x maps to the server's x.
            val up = URL(server.url() + ex.requestURI.toString().substring(1)).openConnection() as HttpURLConnection
            up.requestMethod = ex.requestMethod
            up.doOutput = true
            ex.requestHeaders["Content-Type"]?.let { up.setRequestProperty("Content-Type", it[0]) }
            up.outputStream.use { it.write(body) }
            // Statuses of 400 and above carry their body on errorStream; either way the status and
            // body are passed back unchanged.
            val answer = (if (up.responseCode < 400) up.inputStream else up.errorStream).readAllBytes()
            ex.sendResponseHeaders(up.responseCode, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        proxy.start()
        // The app is pointed at the proxy rather than the server, so every request it makes is
        // recorded.
        System.setProperty("app.server.url", "http://127.0.0.1:${proxy.address.port}/")
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        field.isAccessible = true
        // Kept so tearDown can put the real executor back.
        original = field.get(null)
        setScheduler(timers)
    }

    @After
    fun tearDown() {
        setScheduler(original)
        timers.shutdownNow()
        proxy.stop(0)
        server.stop()
        ServerTest.restoreServerUrl()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun debugButtonReportPostsTheCollectedChecksToTheServer() {
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        debug.findViewById<View>(R.id.risk_report_button).performClick()
        // One click posts exactly one report.
        assertEquals(1, bodies.size)
        debug.findViewById<View>(R.id.copy_report_button).performClick()
        val clip = (debug.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!.getItemAt(0).text
        // The copied text equals the posted body without its body= prefix.
        assertEquals(bodies[0], "body=$clip")
        val checks = RiskEnvironmentChecker.collectRiskInfo().keySet()
        assertTrue(checks.isNotEmpty())
        // Every key from collectRiskInfo must appear quoted in the posted body.
        checks.forEach { assertTrue(it, bodies[0].contains("\"$it\"")) }
        // A report that succeeds leaves no retry pending.
        assertTrue(timers.pending.isEmpty())
    }

    @Test
    fun failedReportIsRetriedAfter60s600s3600sThenGivenUp() {
        // With the server down every attempt fails: the first try plus three retries make 4
        // bodies, and then nothing is pending.
        server.stop()
        DeviceRiskReportScheduler.triggerReport("test")
        assertEquals(listOf(60L), timers.pending.map { it.first })
        timers.fire()
        assertEquals(listOf(600L), timers.pending.map { it.first })
        timers.fire()
        assertEquals(listOf(3600L), timers.pending.map { it.first })
        timers.fire()
        assertTrue(timers.pending.isEmpty())
        assertEquals(4, bodies.size)

        // A new trigger starts the retry sequence over at 60 s.
        DeviceRiskReportScheduler.triggerReport("again")
        assertEquals(listOf(60L), timers.pending.map { it.first })
        server = Server.start(0)
        timers.fire()
        // A retry that succeeds schedules nothing further.
        assertTrue(timers.pending.isEmpty())
        server.stop()
        // After a success, the next failure again starts at 60 s, so the backoff step was reset.
        DeviceRiskReportScheduler.triggerReport("after success")
        assertEquals(listOf(60L), timers.pending.map { it.first })
        server = Server.start(0)
        timers.fire()
    }
}
