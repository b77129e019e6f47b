/*
 * Mutable record of one plugin's download and load state, class loader and bridge instance, with
 * separate lock objects for loading and downloading.
 */
package com.torbebex.plugin

import com.torbebex.basic.plugin.ICollectBridge

class CollectPlugin {

    var pluginId = "" // 插件 ID

    var pluginPath = "" // 插件路径

    /**
     * Marked volatile so threads read the latest value without taking a lock.
     */
    @Volatile
    var loaded: Boolean = false // 是否已经加载

    @Volatile
    var state: DownloadState = DownloadState.NONE // 状态

    var pluginName: String = ""

    var pluginClassLoader: CollectPluginClassLoader? = null // 类加载器

    var bridge: ICollectBridge? = null // 插件实例

    var loadTime: Long = 0

    val loadLock = Object()  // 加载锁

    val downloadLock = Object() // 下载锁

    /**
     * Returns every mutable field to its default; the two lock objects stay the same.
     */
    fun reset() {
        state = DownloadState.NONE
        pluginClassLoader = null
        bridge = null
        loadTime = 0
        pluginId = ""
        pluginPath = ""
        pluginName = ""
        loaded = false
    }

    enum class DownloadState {
        NONE, // 未下载
        DOWNLOADING, // 正在下载
        INSTALLED, // 下载完成
        LOADING, // 正在加载
        LOADED, // 加载完成
        FAILED, // 失败
    }
}
