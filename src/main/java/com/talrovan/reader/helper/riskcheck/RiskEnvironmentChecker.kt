/*
 * Builds a JsonObject of environment flags plus a proxy type string, combining
 * MediaEnvironmentChecks with local probes for a debugger or tracer, root-tool files and Frida.
 * collectRiskInfo passes each check to addFieldSafely under its own key in a fixed order. The
 * private helpers keep no state, so every collection probes again, and hasFridaInMaps runs twice
 * per collection because both is_hook and is_frida include it.
 */
package com.talrovan.reader.helper.riskcheck

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Debug
import com.torbebex.basic.BasicApplication
import com.google.gson.JsonObject
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket

/**
 * 风控环境采集器。
 *
 * [collectRiskInfo] 汇总各项环境检测结果。
 */
object RiskEnvironmentChecker {

    // ── 代理类型采集 ──────────────────────────────────────────

    private fun getProxyType(): String {
        // VPN 检测
        val isVpn = try {
            // The safe cast and the surrounding try turn a missing service or any thrown error
            // into false, and == true maps null capabilities to false.
            val cm = BasicApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        } catch (_: Throwable) { false }
        // The checks run in order of precedence: with a VPN active and http.proxyHost set, the
        // result is "vpn", not "http".
        if (isVpn) return "vpn"

        // HTTP 代理 / SOCKS 代理
        val httpHost = System.getProperty("http.proxyHost")
        // isNullOrBlank means a whitespace-only host does not count, while isProxySet uses
        // isNullOrEmpty.
        if (!httpHost.isNullOrBlank()) return "http"

        val socksHost = System.getProperty("socksProxyHost")
        if (!socksHost.isNullOrBlank()) return "socks"

        return "none"
    }

    // ── 检测实现 ──────────────────────────────────────────────

    private fun getTracerPid(): Long = runCatching {
        // firstOrNull stops reading at the TracerPid line; if the line is missing, the function
        // returns 0.
        val status = File("/proc/self/status").useLines { lines ->
            lines.firstOrNull { it.startsWith("TracerPid:") }
        } ?: return@runCatching 0L
        // For example, "TracerPid:\t1234" yields 1234; a value that cannot be parsed yields 0, the
        // same as no tracer.
        status.substringAfter(':').trim().toLongOrNull() ?: 0L
    }.getOrDefault(0L)

    /**
     * Covers a Java debugger through Debug and any process tracer through TracerPid.
     */
    private fun isDebuggerAttached(): Boolean = Debug.isDebuggerConnected() || getTracerPid() != 0L

    private fun isMagiskPresent(): Boolean {
        // Overlaps isRooted on /sbin/.magisk and /data/adb/ksud and adds /data/adb/magisk.
        return File("/sbin/.magisk").exists()
                || File("/data/adb/magisk").exists()
                || File("/data/adb/ksud").exists()
    }

    // 尝试连接本机 frida-server 默认端口
    private fun isFridaPortOpen(): Boolean {
        val fridaPorts = intArrayOf(27042, 27043)
        return fridaPorts.any { port ->
            runCatching {
                // use closes the socket whether or not connect succeeds. A refused or timed-out
                // connect throws and maps to false, so two timeouts cost about 600 ms.
                Socket().use { socket ->
                    socket.connect(InetSocketAddress("127.0.0.1", port), 300)
                    true
                }
            }.getOrDefault(false)
        }
    }

    private fun hasFridaInMaps(): Boolean = runCatching {
        // Matching here is case-sensitive, unlike hasHookFramework.
        File("/proc/self/maps").useLines { maps ->
            maps.any { line ->
                line.contains("frida-agent") || line.contains("frida-gadget")
                        || line.contains("re.frida.server") || line.contains("fridaserver")
            }
        }
    }.getOrDefault(false)

    private fun hasFridaTraces(): Boolean = hasFridaInMaps() || isFridaPortOpen()

    // ── 公开 API ──────────────────────────────────────────────

    /**
     * 采集 12 项环境检测结果，写入 JsonObject。
     */
    fun collectRiskInfo(): JsonObject {
        val json = JsonObject()
        json.addFieldSafely("root_status") { MediaEnvironmentChecks.isRooted() }
        json.addFieldSafely("is_simulator") { MediaEnvironmentChecks.isEmulator() }
        json.addFieldSafely("is_virtual_app") { MediaEnvironmentChecks.isVirtualApp() }
        json.addFieldSafely("adb_enabled") { MediaEnvironmentChecks.isAdbEnabled() }
        json.addFieldSafely("developer_options_enabled") { MediaEnvironmentChecks.isDeveloperOptionsEnabled() }
        json.addFieldSafely("debugger_attached") { isDebuggerAttached() }
        json.addFieldSafely("is_hook") { MediaEnvironmentChecks.hasHookFramework() || hasFridaInMaps() }
        json.addFieldSafely("is_frida") { hasFridaTraces() }
        json.addFieldSafely("is_magisk") { isMagiskPresent() }
        json.addFieldSafely("is_accessibility") { MediaEnvironmentChecks.isAccessibilityEnabled() }
        // True if any of the three checks is true. This VPN probe returns false without an active
        // network, as getProxyType does.
        json.addFieldSafely("is_proxy") {
            MediaEnvironmentChecks.isProxySet()
                    || MediaEnvironmentChecks.hasDefaultProxy()
                    || MediaEnvironmentChecks.isVpnActive()
        }
        // Reports one of "vpn", "http", "socks" or "none", independent of the is_proxy flag above.
        json.addFieldSafely("proxy_type") { getProxyType() }
        return json
    }
}
