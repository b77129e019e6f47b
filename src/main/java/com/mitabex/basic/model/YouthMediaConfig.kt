package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The ad scene and the position ids a server item asks for.
 */
class YouthMediaConfig : Serializable {

    @SerializedName("media_scene_id")
    val mediaSceneId: String? = null

    @SerializedName("splash_position_id")
    val splashPositionId: String? = null

    @SerializedName("interstitial_position_id")
    val interstitialPositionId: String? = null

    @SerializedName("mixed_position_id")
    val mixedPositionId: String? = null

    @SerializedName("list_flow_position_id")
    val listFlowPositionId: String? = null
}
