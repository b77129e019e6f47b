package com.mitabex.basic.bean

import com.google.gson.annotations.SerializedName

/**
 * The result of exchanging coins: the coins taken, the cash they made and the cash now held.
 */
class ExchangeResult {
    val status: Int? = null
    val score: String? = null
    val money: String? = null

    @SerializedName("total_money")
    val totalMoney: String? = null
}
