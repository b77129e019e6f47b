package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

/**
 * The answer to a reading or listening time report.
 */
class ReadTaskReport {

    @SerializedName("double_reward")
    val doubleRewardBean: DoubleRewardBean? = null
}
