package com.mitabex.basic.model

/**
 * A recent withdraw success, e.g. "用户xx成功提现0.3元".
 */
class WithdrawTooltip {
    val content: String? = null
}
