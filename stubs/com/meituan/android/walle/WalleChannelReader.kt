// Stand-in for com.meituan.android.walle.WalleChannelReader: reads the channel that Walle writes into the APK signing block of the app's own APK.
package com.meituan.android.walle

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object WalleChannelReader {
    /** The ID of the signing-block pair that holds Walle's JSON, e.g. {"channel":"c1001"}. */
    private const val CHANNEL_BLOCK_ID = 0x71777777

    /** The channel, or null when the APK carries none. */
    @JvmStatic
    fun getChannel(context: Context): String? {
        val json = try {
            readSigningBlockValue(File(context.applicationInfo.sourceDir), CHANNEL_BLOCK_ID)
        } catch (e: IOException) {
            null
        } ?: return null
        return try {
            JSONObject(json).optString("channel").ifEmpty { null }
        } catch (e: JSONException) {
            null
        }
    }

    private fun readSigningBlockValue(apk: File, id: Int): String? = RandomAccessFile(apk, "r").use { file ->
        // The end-of-central-directory record lies within the last 64 KiB + 22 bytes.
        val tailSize = minOf(file.length(), 0xFFFFL + 22).toInt()
        val tail = ByteArray(tailSize)
        file.seek(file.length() - tailSize)
        file.readFully(tail)
        val tailBuf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
        val eocd = (tailSize - 22 downTo 0).firstOrNull { tailBuf.getInt(it) == 0x06054b50 } ?: return null
        val centralDirOffset = tailBuf.getInt(eocd + 16).toLong() and 0xFFFFFFFFL
        if (centralDirOffset < 32) return null
        // The signing block ends right before the central directory: its size, then "APK Sig Block 42".
        val footer = ByteArray(24)
        file.seek(centralDirOffset - 24)
        file.readFully(footer)
        if (String(footer, 8, 16, Charsets.US_ASCII) != "APK Sig Block 42") return null
        val blockSize = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0)
        if (blockSize < 24 || blockSize > centralDirOffset - 8) return null
        val pairs = ByteArray((blockSize - 24).toInt())
        file.seek(centralDirOffset - blockSize)
        file.readFully(pairs)
        // Each pair: uint64 length, uint32 ID, then length - 4 bytes of value.
        val buf = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
        while (buf.remaining() >= 12) {
            val length = buf.getLong()
            if (length < 4 || length > buf.remaining()) return null
            val value = ByteArray((length - 4).toInt())
            val pairId = buf.getInt()
            buf.get(value)
            if (pairId == id) return String(value, Charsets.UTF_8)
        }
        null
    }
}
