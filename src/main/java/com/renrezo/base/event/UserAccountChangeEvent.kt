/*
 * Event carrying the updated total score and red-pack total as integers.
 */
package com.renrezo.base.event

class UserAccountChangeEvent(
    val totalScore: Int,
    val totalRedPack: Int
)
