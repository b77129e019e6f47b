package com.media.vortex.basic.bridge.improve

/**
 * 广告推广配置
 *
 * @param minExposeSeconds 有效曝光的最短时长（秒）
 * @param promotTime 再次推广的间隔（秒）
 * @param extraConfig 扩展配置（JSON）
 */
class VortexImproveConfig(
    val minExposeSeconds: Int? = null,
    val promotTime: Int? = null,
    val extraConfig: String = ""
)
