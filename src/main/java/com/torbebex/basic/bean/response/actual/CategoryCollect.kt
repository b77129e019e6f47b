package com.torbebex.basic.bean.response.actual

import com.google.gson.annotations.SerializedName

/**
 * A section of a channel; each entry of categoryList is one category with its sub-categories.
 */
class CategoryCollect(
    val title: String = "",
    val name: String = "",

    @SerializedName("category_list")
    val categoryList: List<List<String>> = emptyList(),

    @SerializedName("view_type")
    val viewType: Int? = null
)
