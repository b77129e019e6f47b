/*
 * Holds the user/info account; isVip is true only when is_vip equals 1, so any other value, such
 * as 0 or 2, reads as not VIP.
 */
package com.mitabex.basic.model

/**
 * 用户信息（user/info），字段名与接口一致
 */
class UserAccount {
    val avatar: String? = null

    val nickname: String = ""

    /**
     * 金币
     */
    val score: Int = 0

    /**
     * 现金（元）
     */
    val money: String = "0.00"

    val is_vip: Int = 0

    val over_vip_time_str: String = ""

    val sub_show_word: String = ""

    val isVip: Boolean
        get() = is_vip == 1
}
