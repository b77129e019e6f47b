/*
 * Keeps app-wide persisted values, such as device identifiers, one-off dialog flags, counters and
 * cached config strings, as typed entries in a container whose repository is named "SP2Util". Four
 * entries are paired with a YouthSpDate to form a daily reset. While the object initializes, an
 * entry is cleared if its date is not today, and the date is then refreshed. This check runs once
 * per process, when SPUtils is first accessed. clearAll() and commit() both act on the shared
 * repository.
 */
package com.mitabex.basic.util.sp

import cn.youth.news.basic.storage.YouthStorageContainer

object SPUtils : YouthStorageContainer(YouthStorageMMKVRepository("SP2Util")) {

    val deviceId = YouthSpString("DEVICE_ID")

    val deviceUid = YouthSpString("DEVICE_UID")

    /**
     * 应用追踪 设备ID
     */
    val deviceAppTrackId = YouthSpString("DEVICE_APP_TRACK_ID")

    val deviceOaid = YouthSpString("DEVICE_OAID")

    val deviceAndroidId = YouthSpString("DEVICE_ANDROID_ID")

    val deviceImei = YouthSpString("DEVICE_IMEI")

    /**
     * 用于记录是否是初次启动APP
     */
    val firstAppStart = YouthSpBoolean("isFirstAppStart")

    /**
     * 追书sdk登录同步标识
     */
    val zhuShuChapterSdkLogin = YouthSpBoolean("zhuShuChapterSdkLogin")

    val appConfig = YouthSpString("APP_CONFIG")

    /**
     * 记录权限弹框计数
     */
    val permissionCount = YouthSpInt("PERMISSION_COUNT", 1)


    /**
     *  个性化推荐状态，true打开，false关闭
     */
    val personalizedRecommendationStatus = YouthSpBoolean("personalized_recommendation_status", true)

    /**
     * 签到日历弹窗
     */
    val signCalendarRemind = YouthSpBoolean("sign_calendar_remind", false)

    /**
     * 新用户日历弹窗
     */
    val newUserCalendarRemind = YouthSpBoolean("new_user_calendar_remind", false)

    /**
     * 米多新用户ROI10弹窗
     */
    val simpleMobRoi10NewUserShowed = YouthSpBoolean("simple_mob_roi10_new_user_showed", false)

    /**
     * 任務中心首頁弹簽到弹窗
     * 计数在日期不是今天时清零，并刷新日期
     */
    val newTaskHomeCheckInDate = YouthSpDate("NEW_TASK_HOME_CHECK_IN_DATE")
    /**
     * The let block runs during object initialization. For example, if the stored date is
     * yesterday, the count is cleared to its default of 0 and the date is moved to today, so a
     * later process start on the same day keeps the count.
     */
    val newTaskHomeCheckInCount = newTaskHomeCheckInDate.let {
        val newTaskHomeCheckInCount = YouthSpInt("NEW_TASK_HOME_CHECK_IN_COUNT", 0)
        if (it.isToday().not()) {
            newTaskHomeCheckInCount.clear()
        }
        // This runs on both branches, so the date records the latest initialization, not the last
        // time the count changed.
        it.refreshDate()
        newTaskHomeCheckInCount
    }

    /**
     * 任务中心首页提现优先弹窗
     */
    private val newTaskWithdrawTipDate = YouthSpDate("NEW_TASK_WITHDRAW_TIP_DATE")
    /**
     * Applies the same daily reset as newTaskHomeCheckInCount. Here the date entry is private, so
     * only this initializer refreshes it.
     */
    val newTaskWithdrawTipCount = newTaskWithdrawTipDate.let {
        val newTaskWithdrawTipCount = YouthSpInt("NEW_TASK_WITHDRAW_TIP_COUNT", 0)
        if (it.isToday().not()) {
            newTaskWithdrawTipCount.clear()
        }
        it.refreshDate()
        newTaskWithdrawTipCount
    }

    /**
     * 到账后，能兑换金额弹窗效果
     */
    private val newTaskMoneyTipDate = YouthSpDate("NEW_TASK_MONEY_TIP_DATE")
    /**
     * Applies the same daily reset again, using its own private date entry and its own count key.
     */
    val newTaskMoneyTipCount = newTaskMoneyTipDate.let {
        val newTaskMoneyTipCount = YouthSpInt("NEW_TASK_MONEY_TIP_COUNT", 0)
        if (it.isToday().not()) {
            newTaskMoneyTipCount.clear()
        }
        it.refreshDate()
        newTaskMoneyTipCount
    }

    /**
     * 提现倒计时
     */
    val withdrawCountDownTimer = YouthSpFloat("withdraw_count_down_timer", 6000f)

    /**
     * 奖励时长比例
     */
    val rewardTimePercent = YouthSpFloat("REWARD_TIME_PERCENT")

    /**
     * 记录完成ROI10任务的日期
     */
    val completeRoi10TaskDate = YouthSpDate("complete_roi10_task_date")


    /**
     * 是否显示提现引导
     */
    val showWithdrawGuide = YouthSpBoolean("IS_SHOW_WITHDRAW_GUIDE")

    /**
     * 是否设置过偏好
     */
    val hasBeenPreferencesSet = YouthSpBoolean("has_been_preferences_set")

    /**
     * 书城选择的频道
     */
    val bookCitySelectChannel = YouthSpString("book_city_select_channel")


    /**
     * 是否展示过评分弹窗
     */
    val openRatingDialogShowed = YouthSpBoolean("open_rating_dialog_showed")


    /**
     * 新用户引导1.7.7版本是否展示过
     */
    val newUserGuideV177Showed = YouthSpBoolean("new_user_guide_v177_showed")

    /**
     * 看剧倍数
     */
    val dramaSpeed = YouthSpFloat("drama_speed", 1.0f)

    /**
     * 悬浮窗转一圈所用时间
     */
    val floatReadWithdrawWindowRoundStayTime = YouthSpInt("floatReadWithdrawWindowRoundStayTime", 0)

    /**
     * 是否显示浏览赚钱引导
     */
    val showBrowseProfitableGuide = YouthSpBoolean("show_browse_profitable_guide", true)

    /**
     * 设备风控数据：记录app首次激活时间
     */
    val deviceRiskFirstActiveTime = YouthSpString("DEVICE_RISK_FIRST_ACTIVE_TIME")
    /**
     * The flag starts as false until a caller sets it.
     */
    val deviceRiskSmIdReported = YouthSpBoolean("DEVICE_RISK_SM_ID_REPORTED", false)
    val deviceRiskLastReportBody = YouthSpString("DEVICE_RISK_LAST_REPORT_BODY")

    /**
     * 当日任务是否全部完成，日期不是今天时清除
     */
    private val clDayAllTaskFinishedDate = YouthSpDate("CL_DAY_ALL_TASK_FINISHED_DATE")
    /**
     * Applies the daily reset to a boolean: a flag set on an earlier day is cleared at
     * initialization, and the date is refreshed.
     */
    val putCLDayAllTaskFinished = clDayAllTaskFinishedDate.let {
        val putCLDayAllTaskFinished = YouthSpBoolean("CL_DAY_ALL_TASK_FINISHED")
        if (it.isToday().not()) {
            putCLDayAllTaskFinished.clear()
        }
        it.refreshDate()
        putCLDayAllTaskFinished
    }

    /**
     * Clears the whole SP2Util repository, including the date entries that the daily resets
     * compare against.
     */
    fun clearAll() = repository().clear()

    /**
     * Commits through the same repository that clearAll() empties.
     */
    fun commit() = repository().commit()
}
