/*
 * Each function probes one aspect of the device or process and returns a Boolean: system settings
 * read through the application's content resolver, Build fields, files under /dev, /proc, /sbin
 * and /system, JVM proxy properties, or connectivity state. Every body is wrapped in runCatching
 * with getOrElse { false }, so any exception is reported exactly like a negative result. The
 * functions share no mutable state, only HOOK_KEYWORDS and BasicApplication.application, so they
 * can be called in any order and re-probe on every call; RiskEnvironmentChecker combines them into
 * one report.
 */
package com.talrovan.reader.helper.riskcheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Process
import android.provider.Settings
import com.torbebex.basic.BasicApplication
import java.io.File
import java.util.Locale

/**
 * Media-specific environment risk checks.
 * 媒体应用专属的环境风险采集，检测失败时返回 false。
 */
object MediaEnvironmentChecks {

    /**
     * Substrings matched case-insensitively against every line of /proc/self/maps by
     * hasHookFramework.
     */
    private val HOOK_KEYWORDS = arrayOf("xposed", "lsposed", "lspd", "substrate")

    fun isAdbEnabled(): Boolean = runCatching {
        Settings.Global.getInt(BasicApplication.application.contentResolver, Settings.Global.ADB_ENABLED, 0) == 1
    }.getOrElse { false }

    fun isVirtualApp(): Boolean = runCatching {
        // Dividing the uid by 100_000, Android's per-user uid range, gives the user id; for
        // example uid 1010123 gives 10, a non-primary user, which already makes the result true.
        val uid = Process.myUid() / 100_000
        // Also true when the data directory lies outside both primary-user prefixes, even if the
        // user id is 0.
        uid != 0 || (!BasicApplication.application.applicationInfo.dataDir.startsWith("/data/data/") &&
                !BasicApplication.application.applicationInfo.dataDir.startsWith("/data/user/0/"))
    }.getOrElse { false }

    fun isEmulator(): Boolean = runCatching {
        val fingerprint = Build.FINGERPRINT.lowercase(Locale.US)
        val model = Build.MODEL.lowercase(Locale.US)
        val hardware = Build.HARDWARE.lowercase(Locale.US)
        val product = Build.PRODUCT.lowercase(Locale.US)
        val generic = fingerprint.contains("generic") || fingerprint.contains("vbox")
        val emulatorModel = model.contains("emulator") || model.contains("sdk") || model.contains("android sdk")
        val emulatorHardware = hardware == "goldfish" || hardware == "ranchu" || hardware.contains("vbox")
        val emulatorProduct = product.contains("sdk") || product.contains("vbox") || product.contains("emulator")
        val qemu = File("/dev/qemu_pipe").exists() || File("/dev/goldfish_pipe").exists()
        // A single indicator among fingerprint, model, hardware, product or a qemu/goldfish pipe
        // device is enough.
        generic || emulatorModel || emulatorHardware || emulatorProduct || qemu
    }.getOrElse { false }

    fun isProxySet(): Boolean = runCatching {
        // Only JVM system properties are read; a host alone or a port alone counts as a proxy.
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        !host.isNullOrEmpty() || !port.isNullOrEmpty()
    }.getOrElse { false }

    fun hasHookFramework(): Boolean = runCatching {
        // useLines closes the file once the sequence is consumed, and any stops reading at the
        // first matching line.
        File("/proc/self/maps").useLines { maps ->
            maps.any { line -> HOOK_KEYWORDS.any { keyword -> line.contains(keyword, ignoreCase = true) } }
        }
    }.getOrElse { false }

    fun isMockLocationEnabled(): Boolean = runCatching {
        // The setting is read as a string; only "1" counts, so an unset (null) value gives false.
        Settings.Secure.getString(BasicApplication.application.contentResolver, Settings.Secure.ALLOW_MOCK_LOCATION) == "1"
    }.getOrElse { false }

    fun isDeveloperOptionsEnabled(): Boolean = runCatching {
        Settings.Global.getInt(BasicApplication.application.contentResolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) == 1
    }.getOrElse { false }

    fun hasDefaultProxy(): Boolean = runCatching {
        val cm = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val proxy = cm.defaultProxy
        // With no default proxy, proxy?.host is null, isNullOrEmpty is true, and the result is
        // false.
        !proxy?.host.isNullOrEmpty()
    }.getOrElse { false }

    fun isRooted(): Boolean = runCatching {
        val suPaths = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/vendor/bin/su",
            "/system/app/Superuser.apk"
        )
        // Only existence is checked; nothing is executed.
        val hasSu = suPaths.any { File(it).exists() }
        val tags = Build.TAGS
        // The null check guards against Build.TAGS being null.
        val hasTestKeys = tags != null && tags.contains("test-keys")
        val hasMagisk = File("/sbin/.magisk").exists()
        val hasKsu = File("/data/adb/ksud").exists()
        hasSu || hasTestKeys || hasMagisk || hasKsu
    }.getOrElse { false }

    fun isVpnActive(): Boolean = runCatching {
        val cm = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // return@runCatching leaves the lambda with false when there is no active network or no
        // capabilities for it.
        val network = cm.activeNetwork ?: return@runCatching false
        val caps = cm.getNetworkCapabilities(network) ?: return@runCatching false
        caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }.getOrElse { false }

    fun isAccessibilityEnabled(): Boolean = runCatching {
        val value = Settings.Secure.getString(
            BasicApplication.application.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        // Any enabled accessibility service, whatever its package, makes this true; null or empty
        // gives false.
        !value.isNullOrEmpty()
    }.getOrElse { false }
}
