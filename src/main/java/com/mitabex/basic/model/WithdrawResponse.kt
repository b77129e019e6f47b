/*
 * Gson model of a withdrawal result; as a TaskCenterItem subclass it also accepts every task
 * field, such as dialog or title, from the same JSON.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class WithdrawResponse : TaskCenterItem() {

    var order_id = ""

    var exchange_money: String? = null

    @SerializedName("is_first")
    var firstStatus: Boolean = false

    @SerializedName("first_dialog")
    var dialogPrompt: WithdrawPrompt? = null

    @SerializedName("error_items")
    var errorItems: WithdrawErrorResponse? = null

    /**
     * true 表示已经提现成功
     */
    var success: Boolean = false

    @SerializedName("pay_type")
    var payType = transferPay

    @SerializedName("transfer_pay_query")
    var transferPayQuery: String? = ""

    @SerializedName("positive_review_popup")
    var positiveReviewPopup: PositiveReviewPopup? = null

    companion object {
        // 标识第三方转账
        val transferPay = "transfer_pay"
    }

}
