package com.mitabex.basic.model

/**
 * One coin income: what it was for, the coins and the day (yyyy-MM-dd).
 */
class IncomeItem {
    val title: String? = null
    val score: String? = null
    val day: String? = null
}
