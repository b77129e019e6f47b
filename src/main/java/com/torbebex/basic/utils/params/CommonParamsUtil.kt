package com.torbebex.basic.utils.params

import com.torbebex.basic.helper.ModuleMediaConfigHelper
import com.torbebex.basic.utils.params.helper.ParamsHelper

object CommonParamsUtil {

    private val paramsHelper = ParamsHelper("DT_CommonParams")

    private val categoryParams = paramsHelper.ParamsInt("category", 0)

    /**
     * 1 once the user has agreed to the privacy policy.
     */
    var category: Int
        get() = categoryParams.value
        set(value) {
            categoryParams.value = value
        }

    private val layoutTypeParams = paramsHelper.ParamsInt("layout_type", 0)

    /**
     * 列表样式：1 为列表，其它为宫格
     */
    var layoutType: Int
        get() = layoutTypeParams.value
        set(value) {
            layoutTypeParams.value = value
        }

    /**
     * 章节预加载：1 为全部预加载
     */
    val preloadMode = paramsHelper.ParamsInt("preload_mode", 0)

    /**
     * 首页退出拦截提现弹窗今日弹出次数
     */
    fun homeExitWithdrawUpCount() = paramsHelper.ParamsTodayInt("home_exit_withdraw_up_count", 0)

    /**
     * 听书累计秒数，达到任务间隔后上报并清零
     */
    fun listenerTimeParams() = paramsHelper.ParamsInt("listener_time", 0)

    /**
     * 今日剩余免费听书秒数，-999 为不限
     */
    fun todayListenerParams() =
        paramsHelper.ParamsTodayInt("today_listener_time", ModuleMediaConfigHelper.config.listenerFreeDuration)

    /**
     * 各广告任务今日展示次数
     */
    fun ylhTaskShowRecord() = paramsHelper.ParamsTodayInt("ylh_task_show_record", 0)

    fun bqtTaskShowRecord() = paramsHelper.ParamsTodayInt("bqt_task_show_record", 0)

    fun csjTaskShowRecord() = paramsHelper.ParamsTodayInt("csj_task_show_record", 0)

    fun mergeTaskShowRecord() = paramsHelper.ParamsTodayInt("merge_task_show_record", 0)

    /**
     * 功能开关：status 大于 0 时关闭对应场景的任务小窗
     */
    class StatusConfig(val status: Int = 0)

    fun getTaskConfig() = paramsHelper.getObject("task_config", StatusConfig::class.java) ?: StatusConfig()

    fun getDramaConfig() = paramsHelper.getObject("drama_config", StatusConfig::class.java) ?: StatusConfig()

    fun getListenerConfig() = paramsHelper.getObject("listener_config", StatusConfig::class.java) ?: StatusConfig()

    fun getReaderConfig() = paramsHelper.getObject("reader_config", StatusConfig::class.java) ?: StatusConfig()
}
