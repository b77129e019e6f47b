package com.torbebex.basic.bean.response.actual

import com.google.gson.annotations.SerializedName
import com.mitabex.basic.model.TaskCenterItem

/**
 * The seven-day sign-in dialog: one task item per day and the two buttons.
 */
class SignConfig {
    val title: String? = null

    @SerializedName("sub_title")
    val subTitle: String? = null

    @SerializedName("sign_days")
    val signDays: List<TaskCenterItem> = emptyList()

    @SerializedName("button_sign")
    val buttonSign: TaskCenterItem? = null

    @SerializedName("button_break")
    val buttonBreak: TaskCenterItem? = null
}
