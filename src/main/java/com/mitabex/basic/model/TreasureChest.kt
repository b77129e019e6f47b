/*
 * Gson model for a treasure chest's countdown, reward action and first score; each default applies
 * when its key is missing.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

data class TreasureChest(

    // 倒计时
    @SerializedName("remaining_seconds")
    val remainingSeconds: Int = -1,
    @SerializedName("reward_action")
    val rewardAction: String = "",
    @SerializedName("first_score")
    val firstScore: Int = 0
)
