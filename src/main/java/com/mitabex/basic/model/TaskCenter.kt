/*
 * Maps the task center response. It groups task items by category (daily, new, withdrawal,
 * activity, bubble) and carries the withdrawal page header, success tooltips, treasure chest,
 * wallet entries and timing settings. The class has a no-argument constructor, so fields missing
 * from the JSON keep their initial values, such as 1 for surpriseTaskExpand and 15 for both task
 * intervals.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class TaskCenter {

    @SerializedName("daily_task")
    val dailyTask: List<TaskCenterItem>? = null

    @SerializedName("new_task")
    val newTask: List<TaskCenterItem>? = null

    /**
     * 大额提现
     */
    @SerializedName("draw_task")
    val specialWithdrawTask: TaskCenterItem? = null

    /**
     * 小额提现
     */
    @SerializedName("mini_task")
    val miniWithdrawTask: List<TaskCenterItem>? = null

    /**
     * 精彩活动
     */
    @SerializedName("surprise_task_list")
    val surpriseTaskList: List<TaskCenterItem>? = null

    /**
     * 惊喜泡泡
     */
    @SerializedName("surprise_pop_task")
    val bubbleTaskList: List<TaskCenterItem>? = null

    /**
     * The JSON key success_list fills tooltipList with WithdrawTooltip entries.
     */
    @SerializedName("success_list")
    val tooltipList: ArrayList<WithdrawTooltip>? = null

    /**
     * 提现页面头部提示
     */
    @SerializedName("withdraw_header_title")
    var withdrawPromptTitle: String? = null
    /**
     * withdrawPromptTitle, withdrawPromptMessage and withdrawPromptAvatars are vars, so they can
     * be replaced after parsing.
     */
    @SerializedName("withdraw_header_desc")
    var withdrawPromptMessage: String? = null
    @SerializedName("withdraw_detail_avatar_list")
    var withdrawPromptAvatars: ArrayList<String>? = null

    /**
     * 宝箱
     */
    @SerializedName("treasure_chest")
    val treasureChest: TreasureChest? = null

    /**
     * 用户资产
     */
    @SerializedName("user_wallet")
    val userWallet: List<UserWallet>? = null

    //精彩活动是否默认展开，1为展开
    @SerializedName("surprise_task_expand")
    val surpriseTaskExpand: Int = 1

    //阅读任务的间隔时间
    @SerializedName("reader_task_time_interval")
    val readerTaskTimeInterval: Int = 15

    //听书任务的间隔时间
    @SerializedName("audio_task_time_interval")
    val listenerTaskTimeInterval: Int = 15

    /**
     * Defaults to "" when the key is absent. An explicit JSON null still sets null, so callers
     * must handle both.
     */
    val score: String? = ""

    /**
     * money behaves like score: "" when the key is absent, null when the JSON sends null.
     */
    val money: String? = ""
}
