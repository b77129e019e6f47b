/*
 * Describes a payout account as a Serializable record of nullable fields, with helpers for the
 * display name, the bind state and the modify flag.
 */
package com.mitabex.basic.model

import android.text.TextUtils
import java.io.Serializable

data class RedPacketPayType(
        val account: String?,
        val avatar: String?,
        val nickname: String?,
        val status: Int?, //绑定状态
        val username: String?,
        val notice: String?,//提示
        val rightIcon: String?,//右侧icon
        val is_modify: Int?, //1可以修改
        val edit_next_date: String?,//下一次可修改的日期
        val is_auth: Int?,//授权状态
        val auth: MiniProgram?
) : Serializable {
        /**
         * Returns username if it is non-empty, otherwise nickname, otherwise "". TextUtils.isEmpty
         * treats null as empty, so each !! only runs on a non-empty value.
         */
        fun getName(): String = if (!TextUtils.isEmpty(username)) username!!
        else if (!TextUtils.isEmpty(nickname)) nickname!!
        else ""

        //是否已绑定，2为已绑定
        fun isBindPay(): Boolean = status != null && status == 2

        //是否可以修改
        fun isModify() = is_modify != null && is_modify == 1
}
