/*
 * Material layout styles, with TYPE_UNKNOWN used when no material exists.
 */
package com.media.vortex.basic.bridge.bean

/**
 * 广告素材展示样式
 */
enum class VortexMediaDisplayType {
    TYPE_LARGE_PICTURE, TYPE_SMALL_PICTURE, TYPE_GROUP_PICTURES, TYPE_VIDEO, TYPE_LIVE, TYPE_NORMAL, TYPE_UNKNOWN
}
