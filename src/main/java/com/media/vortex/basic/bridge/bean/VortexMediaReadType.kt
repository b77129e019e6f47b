/*
 * Self-rendered material or template, with TYPE_UNKNOWN when no material exists.
 */
package com.media.vortex.basic.bridge.bean

/**
 * 广告素材读取方式：自渲染素材或模板
 */
enum class VortexMediaReadType {
    TYPE_MATERIAL, TYPE_TEMPLATE, TYPE_UNKNOWN
}
