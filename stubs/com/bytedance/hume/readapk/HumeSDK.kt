// Stand-in for com.bytedance.hume.readapk.HumeSDK: reads the channel from the app's HUME_CHANNEL meta-data entry.
package com.bytedance.hume.readapk

import android.content.Context
import android.content.pm.PackageManager

object HumeSDK {
    private const val CHANNEL_META_DATA = "HUME_CHANNEL"

    /** The channel, or null when the app declares none. */
    @JvmStatic
    fun getChannel(context: Context): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get(CHANNEL_META_DATA)?.toString()?.ifEmpty { null }
    }
}
