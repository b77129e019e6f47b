/*
 * Holds the rank categories, which are an empty list unless set.
 */
package com.mitabex.basic.model

class BookRankConfig {
    val categories: List<RankCategory> = emptyList()
}
