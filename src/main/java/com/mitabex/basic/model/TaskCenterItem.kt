/*
 * Gson model for one task-center entry, built from server JSON and then extended by the client
 * with local list and task fields. Several string and list getters turn empty values into null, so
 * callers need only one null check. subTask and dialog hold further items of the same type, so one
 * entry can carry a tree of plans and a dialog item. Properties with private setters can only be
 * filled by Gson's reflective writes or by code in this class.
 */
package com.mitabex.basic.model

import com.mitabex.basic.router.NavInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class TaskCenterItem : NavInfo(), Serializable {
    /**
     * Gson accepts either "but" or "bottom_title" for this field; if both keys appear, the later
     * one in the JSON wins. The getter, like those of topTitle, content, desc, title, but1 and
     * but2, returns null for an empty string, so a non-null result always has text.
     */
    @SerializedName(value = "but", alternate = ["bottom_title"])
    var but: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }

    // 任务id
    var id: String? = null
        /**
         * Private setters here and below leave Gson, which writes fields by reflection, as the
         * only outside source of the value.
         */
        private set

    // 角标
    @SerializedName("labels")
    var labels: ArrayList<String>? = null
        get() {
            // An empty list also reads as null, so a non-null result always holds at least one
            // label.
            return if (field.isNullOrEmpty()) null else field
        }

    // 插屏广告收益
    var score: String = ""

    // 插屏广告 - 角标中的分数文本:多少金币
    @SerializedName("score_tip")
    val scoreTip: String = ""

    @SerializedName("tip")
    var tip: String = ""

    // 体验广告 – 体验多久才算成功
    @SerializedName("trial_time")
    var trialTime: Int = 15

    // 体验广告 – 客户端检测应用是否下载的时间间隔
    @SerializedName("task_check_interval")
    var taskCheckInterval: Int = 15

    // 体验广告 – 体验成功后可领的金币
    @SerializedName("progress_bar_show_score")
    var claimedRewardScore: Int = 0

    // 体验广告 – 若用户未拿现金红包奖励，可观看视频广告获取的金币
    @SerializedName("no_ad_score")
    var withoutMediaScore: String = ""

    @SerializedName("red_packet")
    var miniMoney: String = ""

    // 体验广告 – 体验成功，点击领取后播放的激励广告回调给的action
    @SerializedName("ad_reward_action")
    var adRewardAction: String? = null
        private set

    @SerializedName("but_type")
    var butType: Int? = 1

    @SerializedName(value = "plan", alternate = ["task_plan"])
    var subTask: List<TaskCenterItem>? = null

    @SerializedName("item_type")
    var serverViewType: Int = 1

    // local define
    var listItemType = 1

    var listItemHeader = false
    var listItemFooter = false

    var index: Int? = null
    var dialog: TaskCenterItem? = null

    var localTaskPackage: String = ""
    var localTaskAppName: String = ""

    // 本地领任务使用
    var localTaskDownloadUrl: String = ""
    var localTaskDeepLink: String = ""

    var localTaskJumpType: Int = 2

    @SerializedName("attach_list_flow")
    var attachListFlow = 0
        private set

    @SerializedName("split_to_footer")
    var splitToFooter = 0
        private set

    var localTaskOwnerStatus = false

    var localTaskFrom = ""

    @SerializedName("top_title")
    var topTitle: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }
        private set

    var surpriseTaskExpand: Int = 1

    var type = 0

    var content: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }
        private set

    // 正文任务说明
    var desc: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }

    @SerializedName("max_score")
    var maxScore: String? = null

    @SerializedName("plan_value")
    var planValue: String? = null

    var value: String? = null
        private set

    @SerializedName("score_type")
    var scoreType = 0
        private set

    val money: String = ""

    @SerializedName("score_label")
    val scoreLabel: String = ""

    //倒计时下次领奖还需（秒）
    @SerializedName(value = "next_time", alternate = ["next_claim_countdown"])
    var nextTime: Int? = null
        private set

    var status: Int? = null

    var icon: String? = null
        private set

    // 标题
    var title: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }

    @SerializedName("bottom_desc")
    var bottomDesc: String? = null
        private set

    var but1: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }
        private set

    var but2: String? = null
        get() {
            return if (field.isNullOrEmpty()) null else field
        }
        private set

    override fun toString(): String {
        return "TaskCenterItem(id=$id, action=$action, icon=$icon, status=$status, title=$title, " +
                "topTitle=${topTitle}, " +
                "bottomDesc=$bottomDesc, desc=$desc, " +
                "content=$content, but=$but, but1=$but1, but2=$but2, " +
                "score='$score', dialog=$dialog, scoreType=$scoreType, " +
                "butType=$butType, subTask=$subTask, value=$value, adRewardAction=$adRewardAction, " +
                "planValue=$planValue, nextTime=$nextTime, serverViewType=$serverViewType, " +
                "tip='$tip', claimedRewardScore=$claimedRewardScore, " +
                "withoutMediaScore='$withoutMediaScore', miniMoney='$miniMoney', " +
                "taskCheckInterval=$taskCheckInterval, type=$type, listItemType=$listItemType, " +
                "listItemHeader=$listItemHeader, listItemFooter=$listItemFooter)"
    }
}
