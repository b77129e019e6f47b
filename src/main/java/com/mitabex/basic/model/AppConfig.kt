/*
 * Holds app-wide settings filled in by Gson, where each property starts from a built-in default
 * that a matching JSON key replaces. Keys come from @SerializedName or, where that is absent, the
 * Kotlin field name itself. Private setters leave deserialization as the only writer. checkValid
 * reports whether a server URL is present, and the load*Url helpers build page links that carry
 * version and build-type query parameters.
 */
package com.mitabex.basic.model

import com.mitabex.basic.AppCons
import com.mitabex.basic.config.BaseParamConfig
import com.mitabex.basic.net.Config
import com.google.gson.annotations.SerializedName

class AppConfig {

    /**
     * A server_url value in the JSON replaces the AppCons default, and checkValid judges the whole
     * config by this field.
     */
    @SerializedName("server_url")
    val serverUrl = AppCons.FICTION_HOST

    @SerializedName("sensors_url")
    val sensorsUrl = "http://analytics.example/android"

    @SerializedName("ab_exp_id")
    var abExpId = 0
        private set

    @SerializedName("agree_privacy")
    var agreePrivacy = 0
        private set

    val zdxffuxy_url = AppCons.customerServiceUrl

    val vip_hyfw_url = AppCons.vipServiceUrl

    val yszc_url = AppCons.supportUrl

    val yhxy_url = AppCons.userAgreementUrl

    val gxqd_url = AppCons.ruleUrl

    val xxsjqd_url = AppCons.infoUrl

    val qxsm_url = AppCons.noticeUrl

    @SerializedName("teenager_usage_note_url")
    val teenagerUsageUrl = AppCons.teenagerUrl

    val help_report_ul = AppCons.PRIVACY_POLICY_URL

    val wechat_kf_ul = AppCons.customerServiceUrl2

    val coin_exchange_rule_url = AppCons.reportUrl

    val withdraw_rule_url = AppCons.cashUrl

    /**
     * Each instance gets its own list, and a JSON array under this key replaces the whole list
     * rather than adding to it.
     */
    val bookMallHomeChannel = mutableListOf("推荐", "听书", "经典")

    @SerializedName("rank_channel_config")
    val rankChannelConfig = RankChannelItem.defaultConfig()

    val bookCategorySerials = mutableListOf("全部", "完结", "连载")

    val categorySearchChannel = mutableListOf("推荐", "人气", "留存", "评分", "字数")

    @SerializedName("rank_channel_name")
    val rankChannelName = mutableListOf("男生", "女生")

    @SerializedName("recommend_filters")
    val recommendFilters = RecommendFilters()

    @SerializedName("publication_filters")
    val publicationFilters = mutableListOf("出版小说", "青春言情", "传记名著", "人文社科", "职场小说", "成功励志", "经管理财", "生活时尚", "外文原版", "育儿健康", "政治军事")

    @SerializedName("report_tags")
    val bookReportTypes = mutableListOf("低俗色情", "政治敏感", "血腥暴力", "涉黑涉赌", "侵权抄袭", "章节错乱", "未成年人", "错字别字", "其他问题")

    val new_user_circle_time = 5000L

    /**
     * The text embeds font color tags, so the colors show only when it is rendered as HTML.
     */
    val read_task_pop_hint = "阅读 <font color=\"#F7DA00\">赚金币</font> ，<font color=\"#F7DA00\">换现金</font> "

    /**
     * Starts empty and stays empty unless the JSON supplies a privilege array.
     */
    @SerializedName("privilege")
    val vipExplainList = arrayListOf<VipExplainItem>()

    val limit_wifi_proxy = 1

    var home_billing_view_state = 0
        private set

    val home_billing_view_count = 1

    @SerializedName("free_drama_size")
    val freeDramaSize = 3

    @SerializedName("once_unlock_size")
    val onceUnlockSize = 3

    /**
     * Stays null when the JSON omits plugin_config, so readers must handle null.
     */
    @SerializedName("plugin_config")
    var pluginConfig: String? = null
        private set

    @SerializedName("alg_id")
    var algId: Int = 0
        private set

    @SerializedName("login_red_pack")
    var loginRedPack: LoginRedPack? = null
        private set

    /**
     * 短剧入口
     */
    @SerializedName("show_drama_tab")
    private var showDramaTab: Int = 0

    /**
     * 是否展示书城分类
     */
    var show_bookstore_category = 0
        private set

    /**
     * 是否展示书城任务
     */
    var show_bookstore_task = 0
        private set

    /**
     * 签到日历
     */
    var sign_calendar: String? = null
        private set

    /**
     * The result depends only on serverUrl, so an empty server_url string in the JSON makes the
     * whole config report invalid.
     */
    fun checkValid(): Boolean {
        return serverUrl.isNotEmpty()
    }

    /**
     * Read through this method rather than the private field: in develop builds it returns true
     * whatever show_drama_tab holds; otherwise only the value 1 enables the tab, so 0 or 2 give
     * false.
     */
    fun isShowDramaTab(): Boolean {
        if (Config.develop) {   //debug 直接开放
            return true
        }
        return showDramaTab == 1
    }

    /**
     * Each load*Url helper appends the same two parameters to its base URL, giving
     * base?app_pkg=<appVersion>&channel=<buildType>, with both values read from BaseParamConfig at
     * call time.
     */
    fun loadPolicyUrl() = "$yhxy_url?app_pkg=${BaseParamConfig.appVersion}&channel=${BaseParamConfig.buildType}"
    fun loadPrivacyUrl() = "$yszc_url?app_pkg=${BaseParamConfig.appVersion}&channel=${BaseParamConfig.buildType}"

    fun loadTeenagerUsageUrl() = "$teenagerUsageUrl?app_pkg=${BaseParamConfig.appVersion}&channel=${BaseParamConfig.buildType}"

    /**
     * The renewal link is built from zdxffuxy_url, whose default is AppCons.customerServiceUrl.
     */
    fun loadVipRenewUrl() = "$zdxffuxy_url?app_pkg=${BaseParamConfig.appVersion}&channel=${BaseParamConfig.buildType}"

    fun loadVipServiceUrl() = "$vip_hyfw_url?app_pkg=${BaseParamConfig.appVersion}&channel=${BaseParamConfig.buildType}"
}
