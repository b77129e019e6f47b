/*
 * A card's fixed index plus mutable status and score, all zero by default.
 */
package com.mitabex.basic.model

data class FlipCardItem(
    val index: Int = 0,
    var status: Int = 0,
    var score: Int = 0
)
