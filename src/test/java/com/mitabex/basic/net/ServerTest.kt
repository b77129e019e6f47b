package com.mitabex.basic.net

import com.mitabex.basic.bean.user.BasicResultV5
import com.torbebex.basic.BasicApplication
import io.reactivex.Flowable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Server

/** Base of the tests that run the app's requests against the server stand-in, started fresh per test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
abstract class ServerTest {
    protected lateinit var server: Server

    @Before
    fun startServer() {
        server = Server.start(0)
        System.setProperty("app.server.url", server.url())
        com.talrovan.reader.AppStart.giveAndroidId()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun stopServer() {
        server.stop()
        restoreServerUrl()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    protected fun <T> Flowable<BasicResultV5<T>>.data(): T = blockingFirst().data!!

    companion object {
        private val buildServerUrl: String? = System.getProperty("app.server.url")

        /** Puts back the URL the build points the app at (surefire's app.server.url), never a real host. */
        fun restoreServerUrl() {
            buildServerUrl?.let { System.setProperty("app.server.url", it) } ?: System.clearProperty("app.server.url")
        }
    }
}
