/*
 * Maps an ad-task configuration with a task list and a nested YouthMediaConfig. The two lookup
 * methods read ids from that nested config, so both return null when youthMediaConfig is absent.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class SimpleMobRoi12Config {

    @SerializedName("auto_open_mob")
    val autoOpenMob: Int? = null

    @SerializedName("youth_media_config")
    val youthMediaConfig: YouthMediaConfig? = null

    @SerializedName("list")
    val tasks: List<SimpleMobRoi12Item>? = null

    @SerializedName("reward_action")
    val rewardAction: String? = null
    val thumb: String? = null

    @SerializedName("last_time")
    val intervalTime: Int? = null


    fun getTaskSimpleSceneId(): String? = youthMediaConfig?.mediaSceneId


    /**
     * "splash" maps to the splash id, and both interstitial types map to the interstitial id.
     * "reward_video", a null adType and any other value fall back to mixedPositionId.
     */
    fun loadTaskSimplePositionConfig(task: SimpleMobRoi12Item): String? = when (task.adType) {
        "splash" -> youthMediaConfig?.splashPositionId
        "full_screen_interstitial", "interstitial" -> youthMediaConfig?.interstitialPositionId
        "reward_video" -> youthMediaConfig?.mixedPositionId
        null -> youthMediaConfig?.mixedPositionId
        else -> youthMediaConfig?.mixedPositionId
    }

}
