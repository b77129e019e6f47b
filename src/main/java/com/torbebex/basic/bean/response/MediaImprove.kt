/*
 * Holds reward settings read from JSON by Gson, covering the score, the reward action and the
 * trial and display times.
 */
package com.torbebex.basic.bean.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * autoCloseable and requireClick are integer flags rather than Booleans, and each field takes its
 * JSON key from SerializedName.
 */
data class MediaImprove(
    /** 分数  */
    @SerializedName("score")
    val score: String = "",
    /** 分数类型  */
    @SerializedName("score_type")
    val scoreType: Int = 0,
    /** 奖励行为  */
    @SerializedName("reward_action")
    val rewardAction: String = "",
    /** 播放时间  */
    @SerializedName("trial_time")
    val trialTime: Int = 15,
    /** 广告展示时间  */
    @SerializedName("display_time")
    val displayTime: Int = 5,
    /** 是否可以关闭  */
    @SerializedName("auto_closeable")
    val autoCloseable: Int = 0,
    /** 是否需要点击  */
    @SerializedName("require_click")
    val requireClick: Int = 0
) : Serializable
