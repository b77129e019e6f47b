/*
 * Gathers signals about the device and its surroundings: debugging and developer settings, USB,
 * VPN and proxy use, mock locations, secondary users, emulator traits, battery data, automation or
 * accessibility services and root files. Each check is independent, reads from the application
 * object held by BasicApplication, and is wrapped in runCatching, so any exception, such as a
 * missing API on an older release, reports false rather than true. Nothing here is cached, so
 * every call reads the current state, and callers combine the booleans themselves.
 */
package com.torbebex.reader.helper

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import com.torbebex.basic.BasicApplication
import java.io.File
import java.util.Locale

object EnvironmentHelper {

    fun isAdbEnabled(): Boolean = runCatching {
        Settings.Global.getInt(BasicApplication.application.contentResolver,
            Settings.Global.ADB_ENABLED, 0) == 1
    }.getOrDefault(false)

    fun isUsbConnected(): Boolean = runCatching {
        // Registering a null receiver for a sticky broadcast just returns the last broadcast
        // intent, or null if none was sent, which reads as not connected.
        val intent = BasicApplication.application.registerReceiver(null,
            IntentFilter("android.hardware.usb.action.USB_STATE"))
        intent?.getBooleanExtra("connected", false) ?: false
    }.getOrDefault(false)

    fun isVpnActive(): Boolean = runCatching {
        val cm = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val network = cm.activeNetwork
        // Only the active network is checked, so a VPN running on any other network is not seen.
        network != null && cm.getNetworkCapabilities(network)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }.getOrDefault(false)

    fun isMockLocationEnabled(): Boolean = runCatching {
        Settings.Secure.getString(BasicApplication.application.contentResolver,
            "mock_location") == "1"
    }.getOrDefault(false)

    fun hasSystemProxy(): Boolean = runCatching {
        val cm = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        val proxy = cm.defaultProxy
        proxy != null && !proxy.host.isNullOrEmpty()
    }.getOrDefault(false)

    // True outside the primary user, or when the data directory is not in a standard location
    fun isNonStandardInstall(): Boolean = runCatching {
        // Android packs the user id into the uid as uid / 100000, so uid 1010123 gives user 10, a
        // secondary user or work profile, and any non-zero result returns true.
        val uid = Process.myUid() / 100000
        uid != 0 || BasicApplication.application.applicationInfo.dataDir.let { dataDir ->
            !dataDir.startsWith("/data/data/") && !dataDir.startsWith("/data/user/0/")
        }
    }.getOrDefault(false)

    fun isDevelopmentSettingsEnabled(): Boolean = runCatching {
        Settings.Global.getInt(BasicApplication.application.contentResolver,
            Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
    }.getOrDefault(false)

    fun isEmulator(): Boolean = runCatching {
        Build.FINGERPRINT.lowercase().contains("generic") ||
        Build.FINGERPRINT.lowercase().contains("vbox") ||
        Build.MODEL.lowercase().contains("emulator") ||
        Build.MODEL.lowercase().contains("sdk") ||
        Build.MODEL.lowercase().contains("android sdk") ||
        Build.HARDWARE.lowercase() == "goldfish" ||
        Build.HARDWARE.lowercase() == "ranchu" ||
        Build.HARDWARE.lowercase().contains("vbox") ||
        Build.PRODUCT.lowercase().contains("sdk") ||
        Build.PRODUCT.lowercase().contains("vbox") ||
        Build.PRODUCT.lowercase().contains("emulator") ||
        File("/dev/qemu_pipe").exists() ||
        File("/dev/goldfish_pipe").exists()
    }.getOrDefault(false)

    // A missing battery broadcast, or zero temperature with no battery technology, hints at a virtual device
    fun isBatteryInfoFake(): Boolean = runCatching {
        val intent = BasicApplication.application.registerReceiver(null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        if (intent == null) {
            true
        } else {
            val technology = intent.getStringExtra("technology")
            // Defaulting to -1 keeps a missing temperature extra from counting as zero, so only an
            // explicit 0 together with a blank technology string returns true.
            val temperature = intent.getIntExtra("temperature", -1)
            temperature == 0 && technology.isNullOrEmpty()
        }
    }.getOrDefault(false)

    fun hasAutomationService(): Boolean = runCatching {
        val enabledServices = Settings.Secure.getString(
            BasicApplication.application.contentResolver,
            "enabled_accessibility_services"
        )
        val automationPackages = arrayOf(
            "org.autojs",
            "com.stardust.autojs",
            "com.stardust.auojs.inrt",
            "net.dinglisch.android.taskerm",
            "com.arlosoft.macrodroid",
            "com.cygery.repetitouch",
            "com.ksxkq.autoclick",
            "xyz.pinaki.autoclick",
            "com.truedevelopersstudio.automatictap",
            "com.x0.strai.frep",
            "com.touchonce.autoclick",
            "io.github.nicklaus.autoclick"
        )
        // Lowercasing the colon-separated list of enabled services lets a plain substring test
        // find each package name wherever it sits; for example, an entry starting with
        // com.arlosoft.macrodroid/ matches.
        val lowerServices = enabledServices?.lowercase(Locale.ROOT)
        lowerServices != null && automationPackages.any { lowerServices.contains(it) }
    }.getOrDefault(false)

    fun hasHttpProxyProperty(): Boolean = runCatching {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        // Either property alone is enough, so a port set without a host still returns true.
        !host.isNullOrEmpty() || !port.isNullOrEmpty()
    }.getOrDefault(false)

    fun isRooted(): Boolean = runCatching {
        val paths = arrayOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/vendor/bin/su", "/system/app/Superuser.apk"
        )
        paths.any { File(it).exists() }
                || Build.TAGS?.contains("test-keys") == true
                || File("/sbin/.magisk").exists()
                || File("/data/adb/ksud").exists()
    }.getOrDefault(false)

    fun isAccessibilityServiceEnabled(): Boolean = runCatching {
        // Any non-empty list of enabled accessibility services counts, whichever app provides it.
        !TextUtils.isEmpty(Settings.Secure.getString(
            BasicApplication.application.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ))
    }.getOrDefault(false)
}
