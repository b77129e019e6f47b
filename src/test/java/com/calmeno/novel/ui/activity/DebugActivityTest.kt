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

class DebugActivityTest : ServerTest() {

    @Test
    fun showsTheIdsAndKeepsTheProxyAndEncryptionSwitches() {
        com.mitabex.basic.db.repository.LocalRequestRepository.getInstance().clearUser()
        LocalDataRepository.saveUser(User().apply { id = 4242 })
        DebugSpUtils.disableProxy.value = true
        DebugSpUtils.skipRequestEncrypt.value = false
        val first = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        val info = first.findViewById<TextView>(R.id.debug_info_text).text.toString()
        assertTrue(info, info.contains("uid: 4242") && info.contains("androidId : ${DeviceIdProvider.getAndroidId()}"))
        val proxy = first.findViewById<CompoundButton>(R.id.proxy_switch)
        val encrypt = first.findViewById<CompoundButton>(R.id.skip_encrypt_switch)
        assertEquals(false to false, proxy.isChecked to encrypt.isChecked)
        proxy.performClick()
        encrypt.performClick()
        assertEquals(false to true, DebugSpUtils.disableProxy.value to DebugSpUtils.skipRequestEncrypt.value)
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
        assertNull(UserManager.getUser())
        val relaunch = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, relaunch.component?.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
