package com.calmeno.novel.ui.activity

import android.widget.CompoundButton
import android.widget.TextView
import com.mitabex.basic.db.repository.LocalDataRepository
import com.mitabex.basic.util.sp.DebugSpUtils
import com.renrezo.base.utils.DeviceIdProvider
import com.talrovan.reader.R
import com.torbebex.basic.bean.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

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
}
