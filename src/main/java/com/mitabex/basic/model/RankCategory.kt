/*
 * Holds a ranking's primary category and subcategory names; both stay null when absent.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class RankCategory {

    @SerializedName("primary_category")
    val primaryCategory: String? = null

    val subcategory: List<String>? = null
}
