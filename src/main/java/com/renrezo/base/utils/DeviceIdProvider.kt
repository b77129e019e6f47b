/*
 * Reads device identifiers stored in SPUtils. Only the Android ID is fetched from the system, when
 * a read finds none stored, and it is then saved for later reads.
 */
package com.renrezo.base.utils

import android.provider.Settings
import com.mitabex.basic.util.sp.SPUtils
import com.torbebex.basic.BasicApplication

/**
 * 设备标识，读取本地保存的值。
 */
object DeviceIdProvider {

    fun getOaid() = SPUtils.deviceOaid.value

    /**
     * 首次读取时从系统取得并保存。
     */
    fun getAndroidId() = SPUtils.deviceAndroidId.value.ifEmpty {
        // A null from the system becomes an empty value, so the next read fetches again.
        val androidId = Settings.Secure.getString(BasicApplication.application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        SPUtils.deviceAndroidId.value = androidId
        androidId
    }

    fun getByteDanceTrackDid() = SPUtils.deviceAppTrackId.value

    fun getDeviceId() = SPUtils.deviceId.value
}
