/*
 * Maps the small withdrawal setup: the bound WeChat account, minimum amount, status, dialog text,
 * withdrawal type and a task list. Fields without @SerializedName are matched by their own names,
 * and absent keys stay null.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class SmallWithdrawConfig {
    /**
     * 微信绑定信息
     */
    val wechat: RedPacketPayType? = null

    /**
     * 最小提现金额
     */
    val mini_money: String? = null

    /**
     * 提现状态
     */
    val draw_status: Int? = null

    /**
     * 提现弹窗文案
     */
    val draw_dialog_msg: String? = null

    /**
     * 提现方式
     */
    val draw_type: String? = null

    /**
     * 任务列表
     */
    @SerializedName("task_list")
    val taskList: MutableList<TaskCenterItem>? = null
}
