/*
 * Flip-card state from Gson JSON, where list and reward_action stay null when their keys are
 * absent.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

data class FlipCardInfo(
        val list: List<FlipCardItem>? = null,
        val next_time: Int = 0,
        @SerializedName("youth_media_config")
        val youthMediaConfig: YouthMediaConfig? = null,
        val reward_action: String? = null,
        val status: Int=0
)
