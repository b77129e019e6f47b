/*
 * Read-only login reward values with fixed defaults, where money amounts are strings and countdown
 * is an Int.
 */
package com.mitabex.basic.model

class LoginRedPack {
    val login_prompt: String? = "288939"

    val income = "652.8"

    // 280金币≈2.80元
    val login_money_desc = "280金币≈2.80元"

    // 红包金额
    val login_money = "2.8"

    // 最大红包金额
    val login_money_max = "7.85"

    // 倒计时
    val countdown = 20
}
