package com.torbebex.basic.bean.response.actual

import com.google.gson.annotations.SerializedName

/**
 * The categories of one channel (a tab such as "男生").
 */
class CategoryConfig(
    val channel: String = "",

    @SerializedName("collect_list")
    val collectList: List<CategoryCollect> = emptyList()
)
