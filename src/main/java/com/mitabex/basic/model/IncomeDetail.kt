package com.mitabex.basic.model

/**
 * The coin account: coins, cash and one page of the coin income, newest first.
 */
class IncomeDetail {
    val score: String? = null
    val money: String? = null
    val list: List<IncomeItem>? = null
}
