package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

/**
 * Unannotated properties read JSON keys spelled exactly as named, so renaming one silently drops
 * its value. Only youth_media_config maps to a differently named property.
 */
data class NewWithDrawItem(
    val is_tomorrow: Int,
    val money: String,
    val label: String?,
    val toast: String,
    val label_style: Int?,
    val leftTopLabel: String?,
    val score: String,
    val status: Int,
    val tip: Tip?,
    val type: String,
    val need_bind_mobile: Int,
    val need: String,
    val msg: String?,
    val param: String?,
    val icon: String?,
    val title_num: String?,
    val title_total: String?,
    val top_title: String?,
    val bottom_title: String?,
    val video_num: Int? = 1,
    val new_user_guide: Int? = 0,
    val user_exp: Int? = 1,
    val total_exp: Int? = 1,
    var progress: TipProgress?,
    val withdraw_btn_bottom_msg: String?,
    @SerializedName("youth_media_config") val youthMediaConfig: YouthMediaConfig? = null
)
