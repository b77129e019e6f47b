/*
 * Holds the search page's hot words, read from hot_words, empty by default.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class SearchPageConfig {
    @SerializedName("hot_words")
    val hotWords: List<String> = emptyList()
}
