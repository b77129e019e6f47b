/*
 * Holds one withdrawal entry that Gson parses from JSON. Fields take their JSON keys from their
 * own names, except youth_media_config, which maps to youthMediaConfig. Only progress is a var, so
 * it can be replaced after parsing.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which lets Gson
 * keep these defaults for absent keys.
 */
data class NewWithDrawItem(
    val is_tomorrow: Int = 0,
    val money: String = "",
    val label: String? = null,
    val toast: String = "",
    val label_style: Int? = null,
    val leftTopLabel: String? = null,
    val score: String = "",
    val status: Int = 0,
    val tip: Tip? = null,
    val type: String = "",
    val need_bind_mobile: Int = 0,
    val need: String = "",
    val msg: String? = null,
    val param: String? = null,
    val icon: String? = null,
    val title_num: String? = null,
    val title_total: String? = null,
    val top_title: String? = null,
    val bottom_title: String? = null,
    val video_num: Int? = 1,
    val new_user_guide: Int? = 0,
    val user_exp: Int? = 1,
    val total_exp: Int? = 1,
    var progress: TipProgress? = null,
    val withdraw_btn_bottom_msg: String? = null,
    @SerializedName("youth_media_config") val youthMediaConfig: YouthMediaConfig? = null
)
