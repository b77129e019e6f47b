/*
 * Gson maps JSON keys onto these mutable properties through SerializedName, and a field missing
 * from the JSON keeps its default value shown here.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class MaterialRetention {

    @SerializedName("status")
    var status = 0

    @SerializedName("title")
    var title = ""

    @SerializedName("sub_title")
    var subtitle = ""

    @SerializedName("icon")
    var icon = ""

    @SerializedName("reward_list")
    var retentionList = ArrayList<RetentionTask>()

    @SerializedName("reward_action")
    var rewardAction = ""

    @SerializedName("package_name")
    var packageName = ""

    /**
     * Read from the play_time key into trialTime, and left at 15 when the key is absent.
     */
    @SerializedName("play_time")
    var trialTime = 15

    @SerializedName("button")
    var button = ""

}
