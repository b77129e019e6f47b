/*
 * Describes a reward dialog read by Gson: scores, multiplier, action and optional media config.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class DoubleRewardBean {

    @SerializedName("dialog_type")
    var dialogType: Int? = null
        private set

    @SerializedName("base_score")
    var baseScore = 0
        private set

    @SerializedName("high_score")
    var highScore = 0
        private set

    @SerializedName("multiple")
    var multiple = 0
        private set

    @SerializedName("reward_action")
    val rewardAction = ""

    val type = 1   //默认类型

    @SerializedName("youth_media_config")
    var mediaConfig :YouthMediaConfig? = null

    @Transient
    var rewardStatus = false
}
