/*
 * What tapping an ad leads to, with ACTION_UNKNOWN as the fallback.
 */
package com.media.vortex.basic.bridge.bean

/**
 * 广告点击后的行为：下载、查看详情、拨打电话
 */
enum class VortexMediaActionType {
    ACTION_DOWNLOAD, ACTION_INFO, ACTION_CALL_PHONE, ACTION_UNKNOWN
}
