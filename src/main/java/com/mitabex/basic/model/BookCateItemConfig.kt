package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

/**
 * One category of book/home_category: its name, the channel (gender) it belongs to and its
 * sub-categories.
 */
class BookCateItemConfig {
    val name: String = ""
    val gender: String = ""

    @SerializedName("sub_categories")
    val subCategories: List<String>? = null
}
