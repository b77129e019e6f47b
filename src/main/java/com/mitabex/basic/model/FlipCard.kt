/*
 * Single score value, which stays 0 when the JSON omits it.
 */
package com.mitabex.basic.model

data class FlipCard(
        var score: Int = 0
)
