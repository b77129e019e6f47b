/*
 * A mutable holder of promotion info in which every field starts empty or zero.
 */
package com.media.vortex.basic.bridge.improve

/**
 * 广告解析出的推广信息
 */
class VortexImproveParams {
    var appName = ""
    var appIcon = ""
    var appPackage = ""
    var actionType = ""
    var slotPlatform = ""
    var slotType = ""
    var slotPrice = 0
}
