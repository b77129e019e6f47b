// Stand-in for the anti-fraud SDK: create() gives this install a device id, kept in the app's preferences; getDeviceId() reads it.
package com.ishumei.smantifraud

import android.content.Context
import java.util.UUID

object SmAntiFraud {
    private var deviceId: String? = null

    @JvmStatic
    fun create(context: Context) {
        val preferences = context.getSharedPreferences("sm_anti_fraud", Context.MODE_PRIVATE)
        deviceId = preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    @JvmStatic
    fun getDeviceId(): String? = deviceId
}
