/*
 * Robolectric tests for DebugActivity and its entry in settings. They check the id readout and
 * that the proxy and skip-encryption switches write DebugSpUtils values a new activity reads back.
 * They also cover copying the clip token and the clear-user action, which relaunches
 * SplashActivity and kills the process. The rest check whether requests follow the system proxy
 * and that a book exports through a content URI.
 */
package com.calmeno.novel.ui.activity

import android.os.Process
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.util.ClipTokenUtils
import com.mitabex.basic.util.sp.DebugSpUtils
import com.renrezo.base.utils.DeviceIdProvider
import com.talrovan.reader.R
import com.torbebex.basic.bean.User
import com.torbebex.reader.module.splash.SplashActivity
import net.ralterio.kit.utils.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import com.mitabex.basic.net.api.service.ApiService
import com.sun.net.httpserver.HttpServer
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

class DebugActivityTest : ServerTest() {

    @Test
    fun showsTheIdsAndKeepsTheProxyAndEncryptionSwitches() {
        // Clears any user, then saves one with id 4242, so the readout has a known uid.
        com.mitabex.basic.db.repository.LocalRequestRepository.getInstance().clearUser()
        LocalDataRepository.saveUser(User().apply { id = 4242 })
        DebugSpUtils.disableProxy.value = true
        DebugSpUtils.skipRequestEncrypt.value = false
        val first = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val info = first.findViewById<TextView>(R.id.debug_info_text).text.toString()
        assertTrue(info, info.contains("uid: 4242") && info.contains("androidId : ${DeviceIdProvider.getAndroidId()}"))
        val proxy = first.findViewById<CompoundButton>(R.id.proxy_switch)
        val encrypt = first.findViewById<CompoundButton>(R.id.skip_encrypt_switch)
        // The proxy switch shows the inverse of disableProxy, so true there leaves it unchecked;
        // the encryption switch mirrors skipRequestEncrypt directly.
        assertEquals(false to false, proxy.isChecked to encrypt.isChecked)
        proxy.performClick()
        encrypt.performClick()
        // One click each flips the stored values: disableProxy goes from true to false, and
        // skipRequestEncrypt from false to true.
        assertEquals(false to true, DebugSpUtils.disableProxy.value to DebugSpUtils.skipRequestEncrypt.value)
        // A second activity reads the stored values back, so both of its switches start checked.
        val second = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        assertTrue(second.findViewById<CompoundButton>(R.id.proxy_switch).isChecked)
        assertTrue(second.findViewById<CompoundButton>(R.id.skip_encrypt_switch).isChecked)
    }

    @Test
    fun copiesTheClipTokenAndCleanUserClearsTheUserAndRelaunches() {
        LocalDataRepository.saveUser(User().apply { id = 4242 })
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.clip_token_button).performClick()
        assertEquals("测试1", ClipTokenUtils.getPrimaryClipText())
        activity.findViewById<View>(R.id.clean_user_button).performClick()
        // Cleaning the user removes the saved user, starts SplashActivity and kills the process,
        // which ShadowProcess records instead of exiting.
        assertNull(UserManager.getUser())
        val relaunch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, relaunch.component?.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun theProxySwitchDecidesWhetherRequestsGoThroughTheSystemProxy() {
        val proxied = mutableListOf<String>()
        // A local server on an ephemeral port plays the proxy; it records each path and answers
        // 502.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") { ex -> proxied += ex.requestURI.path; ex.sendResponseHeaders(502, -1); ex.close() }
        proxy.start()
        val system = ProxySelector.getDefault()
        // Every URI is sent to that proxy until the finally block restores the original selector.
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI?) = listOf(Proxy(Proxy.Type.HTTP, proxy.address))
            override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
        })
        try {
            DebugSpUtils.disableProxy.value = true
            val switch = Robolectric.buildActivity(DebugActivity::class.java).setup().get().findViewById<CompoundButton>(R.id.proxy_switch)
            // disableProxy starts true, so this click turns the proxy on; the request then goes
            // through the local proxy, gets 502 and fails.
            switch.performClick()
            assertTrue(runCatching { ApiService.requestService.requestUserInfo().blockingFirst() }.isFailure)
            assertEquals(listOf("/user/info"), proxied)
            // The second click turns the proxy off again; the request bypasses it and returns code
            // 0, and the proxy has still seen only one request.
            switch.performClick()
            assertEquals(0, ApiService.requestService.requestUserInfo().blockingFirst().code)
            assertEquals(1, proxied.size)
        } finally {
            ProxySelector.setDefault(system)
            proxy.stop(0)
        }
    }

    @Test
    fun anExportedBookIsWrittenAndOpenedThroughTheFileProvider() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // The download click exports b1001 off the main thread, so the loop below polls for up to
        // 5 s for the started viewer intent.
        activity.findViewById<TextView>(R.id.book_id_input).text = "b1001"
        activity.findViewById<View>(R.id.download_button).performClick()
        var opened: android.content.Intent? = null
        val until = System.currentTimeMillis() + 5000
        while (opened == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
            opened = shadowOf(activity).nextStartedActivity
        }
        // The viewer gets a content URI of type text/plain, and reading it back yields the book
        // text with its chapter heading.
        assertEquals("content" to "text/plain", opened!!.data!!.scheme to opened.type)
        val text = activity.contentResolver.openInputStream(opened.data!!)!!.bufferedReader().readText()
        assertTrue(text, text.contains("【第一章 锈剑】") && text.contains("剑主之兆"))
    }

    @Test
    fun settingsLeadToTheDebugPageInADevelopBuildOnly() {
        val settings = Robolectric.buildActivity(com.talrovan.reader.activity.SettingActivity::class.java).setup().get()
        val row = settings.findViewById<View>(R.id.setting_debug)
        // The debug row is visible exactly when Config.develop is true; performClick opens
        // DebugActivity either way.
        assertEquals(com.mitabex.basic.net.Config.develop, row.visibility == View.VISIBLE)
        row.performClick()
        assertEquals(DebugActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
    }
}
