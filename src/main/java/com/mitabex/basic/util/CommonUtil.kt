/*
 * Keeps app-wide metadata in one object: the distribution channel, found lazily, plus the package
 * name, version and init time, which stay at fallbacks until init is called. Channel lookup tries
 * the Hume SDK, then Walle, then AppCons.CHANNEL_ID, and caches the first non-empty result.
 */
package com.mitabex.basic.util

import android.text.TextUtils
import com.bytedance.hume.readapk.HumeSDK
import com.torbebex.basic.BasicApplication
import com.mitabex.basic.AppCons
import com.meituan.android.walle.WalleChannelReader

object CommonUtil {
    private var channel: String? = null

    private fun loadChannel() {
        if (channel.isNullOrEmpty()) {
            try {
                val application = BasicApplication.application

                // 先尝试从 Hume SDK 读取渠道
                channel = HumeSDK.getChannel(application)

                // 如果 Hume SDK 读取为空，尝试从 Walle 读取
                if (TextUtils.isEmpty(channel)) {
                    val walleChannel = WalleChannelReader.getChannel(application)
                    if (walleChannel != null && walleChannel.isNotEmpty()) {
                        channel = walleChannel
                    }
                }

                // 如果都没有，使用默认值
                if (TextUtils.isEmpty(channel)) {
                    channel = AppCons.CHANNEL_ID
                }
            } catch (e: Exception) {
                e.printStackTrace()
                channel = AppCons.CHANNEL_ID
            }
        }
    }

    private var packageName : String? = null
    fun getPackageName3() : String {
        // Before init, this returns the application's own package name.
        return packageName ?: BasicApplication.application.packageName
    }

    private var versionCode : Int = 0
    fun getVersionCode() : Int {
        return versionCode
    }

    private var versionName : String? = null
    fun getVersionName() : String {
        return versionName ?: ""
    }

    private var initTime : Long? = null
    fun getInitTime() : Long {
        return initTime ?: 0L
    }

    fun getChannel(): String {
        // Loads only while nothing is cached. Once a non-empty channel is stored, later calls
        // return it directly.
        if (channel.isNullOrEmpty()) {
            loadChannel()
        }
        return channel ?: AppCons.CHANNEL_ID
    }

    /**
     * Call once at startup. Until then, versionCode reads 0, versionName "" and initTime 0.
     */
    fun init(packageName: String, versionName: String, versionCode: Int, initTime : Long) {
        this.packageName = packageName
        this.versionName = versionName
        this.versionCode = versionCode
        this.initTime = initTime
    }

}
