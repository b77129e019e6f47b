package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An ad reward task of the task centre.
 */
class YLHRewardTaskConfig : Serializable {

    @SerializedName("youth_media_config")
    val youthMediaConfig: YouthMediaConfig? = null

    @SerializedName("day_limit_times")
    val dayLimitTimes: Int? = null

    /**
     * Seconds the user must try the advertised app.
     */
    @SerializedName("trial_time")
    val trialTime: Int = 0
}
