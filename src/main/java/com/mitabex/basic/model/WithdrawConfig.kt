/*
 * Gson model for withdrawal settings: two payment lists, a tooltip list, a WeChat pay type and
 * rule links. Every property is read-only from outside, so only deserialization fills it.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class WithdrawConfig {
    var balance_url: String? = null
        private set

    var mini: String? = null
        private set

    var mini_payment: ArrayList<NewWithDrawItem>? = null
        private set

    var red: String? = null
        private set

    var red_payment: ArrayList<NewWithDrawItem>? = null
        private set

    var status: Int? = null
        private set

    @SerializedName("success_list")
    var tooltipList: ArrayList<WithdrawTooltip>? = null
        private set

    var wechat: RedPacketPayType? = null
        private set

    // 兑换比例
    @SerializedName("mini_exchange_rate")
    val exchangeRatio = 100

    // 提现规则
    @SerializedName("rule_url")
    val exchangeRule = ""
}
