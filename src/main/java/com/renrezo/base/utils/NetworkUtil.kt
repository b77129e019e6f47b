/*
 * Reports the active network kind through the deprecated NetworkInfo API. isNetworkAvailable
 * treats every code except 80 as online, so WiFi (1) and any other connection (0) both count.
 */
package com.renrezo.base.utils

import android.content.Context
import android.net.ConnectivityManager
import com.torbebex.basic.BasicApplication

object NetworkUtil {

    /**
     * 当前网络类型：80 为无网络，1 为 WiFi，0 为其他网络。
     */
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        val manager = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> 80
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            else -> 0
        }
    }
}

fun isNetworkAvailable(): Boolean = NetworkUtil.getNetworkType() != 80
