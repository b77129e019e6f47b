/*
 * Checks the order in which CommonUtil.getChannel tries channel sources: HUME_CHANNEL meta-data
 * first, then a channel written into the APK's signing block, then AppCons.CHANNEL_ID. The cached
 * channel is cleared by reflection before and after each test. sourceDir is pointed at a file
 * built in the test's temporary folder.
 */
package com.mitabex.basic.util

import android.os.Bundle
import com.mitabex.basic.AppCons
import com.torbebex.basic.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class ChannelTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val app get() = RuntimeEnvironment.getApplication()
    private val channelField = CommonUtil::class.java.getDeclaredField("channel").apply { isAccessible = true }

    @Before
    @After
    fun forgetChannel() = channelField.set(CommonUtil, null)

    private fun declareHumeChannel(channel: String) {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        // Written into Robolectric's package info, which the package manager hands back to the
        // app.
        info.metaData = (info.metaData ?: Bundle()).apply { putString("HUME_CHANNEL", channel) }
    }

    /** An APK whose signing block carries Walle's channel pair, as Walle's packer writes it. */
    private fun walleApk(channel: String): File {
        val value = """{"channel":"$channel"}""".toByteArray()
        // A pair is an 8-byte length counting the 4-byte id plus the value, followed by the id and
        // the value. For walle-3 the 21-byte JSON gives 33 bytes, with a length of 25.
        val pairs = ByteBuffer.allocate(12 + value.size).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(4L + value.size).putInt(0x71777777).put(value).array()
        // The size counts the pairs, the trailing size and the 16-byte magic, but not the leading
        // size, so 8 more bytes are allocated. For walle-3 that is 57 and 65.
        val blockSize = pairs.size + 24L
        val block = ByteBuffer.allocate((8 + blockSize).toInt()).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(blockSize).put(pairs).putLong(blockSize).put("APK Sig Block 42".toByteArray()).array()
        val eocd = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt(block.size).putShort(0).array()
        return folder.newFile("app.apk").apply { writeBytes(block + eocd) }
    }

    @Test
    fun theChannelComesFromHumeFirst() {
        declareHumeChannel("hume-7")
        app.applicationInfo.sourceDir = walleApk("walle-3").path
        assertEquals("hume-7", CommonUtil.getChannel())
    }

    @Test
    fun withoutAHumeChannelTheWalleChannelIsUsed() {
        app.applicationInfo.sourceDir = walleApk("walle-3").path
        assertEquals("walle-3", CommonUtil.getChannel())
    }

    @Test
    fun withNeitherTheDefaultChannelIsUsed() {
        // An empty file has neither a signing block nor an EOCD.
        app.applicationInfo.sourceDir = folder.newFile("plain.apk").path
        assertEquals(AppCons.CHANNEL_ID, CommonUtil.getChannel())
    }
}
