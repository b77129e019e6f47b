/*
 * Gson-mapped filter option; isSelect is the only var, so selection can change after parsing.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class RecommendFilterOption(
    @SerializedName("name")
    val name: String = "",
    val id: Int = 1,
    @SerializedName("is_independent")
    val isIndependent: Int = 0,
    var isSelect: Int = 0
)
