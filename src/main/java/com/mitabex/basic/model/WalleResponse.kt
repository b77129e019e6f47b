/*
 * Gson model of a balance summary with an income list; property names match the snake_case JSON
 * keys directly, and every field may be null.
 */
package com.mitabex.basic.model

class WalleResponse {

    // 可提现总红包
    var mini: String? = null

    // 创客币余额
    var money: String? = null

    //获取用户的总现金
    var total_money: String? = null

    //累计提现
    var total_withdraw: String? = null

    var rule: String? = null

    var list: List<IncomeItem>? = null

    // 调整提现条数字符串
    var withdraw_tips: String? = null
}
