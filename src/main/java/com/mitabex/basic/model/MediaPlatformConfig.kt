package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import com.media.vortex.basic.bean.MediaPositionConfig

/**
 * The ad configuration the app loads after consent: each ad platform's app id by its tag (GM, YLH,
 * KS, BQT), the ad positions with their tactics and slots, and the ad module's settings.
 */
class MediaPlatformConfig(
    @SerializedName("platforms") val platforms: Map<String, String> = mapOf(),
    @SerializedName("positions") val positions: List<MediaPositionConfig> = listOf(),
    @SerializedName("module_media_config") val moduleMediaConfig: ModuleMediaConfig? = null
)
