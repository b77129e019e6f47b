package com.media.vortex.basic.bridge.listener

/**
 * 广告应用下载监听
 */
interface VortexMediaDownloadListener
