/*
 * Collects page and pop-up identifiers for tracking as string constants of two kinds: snake_case
 * ids such as signInSuccessPop, and Chinese display labels whose constant names end in Name, such
 * as signInSuccessPopName. The constants follow no grouping order, so an id and its label can sit
 * far apart, and lookups should go by constant name. The pageIndex constants are a third kind and
 * hold digits as strings.
 */
package net.ralterio.kit.app.core.sensors.bean.constants

/**
 * 页面名
 */
object SensorPageNameParam {
    /**
     * Most id values repeat the constant name in snake_case, and this one pairs with
     * returnUserExclusivePopName further down; the exceptions are noted below.
     */
    const val returnUserExclusivePop = "return_user_exclusive_pop"
    const val generalAwardGetPop = "general_award_get_pop"
    const val signInSuccessPopName = "签到完成弹窗"
    const val withdrawTaskGuidePopName = "提现任务引导弹窗"
    const val newUserFireShareGuidePopName = "新人火爆转发引导弹窗"
    /**
     * Has the same text as newUserTaskPageName, so the two constants are interchangeable, and a
     * recorded label cannot show which one was used.
     */
    const val taskNewUsersPageName = "新用户任务页"
    const val newUserLoginPopName = "新人登录红包弹窗"
    const val kkzDetentionPop = "kkz_detention_pop"
    /**
     * The pageIndex values run from "0" to "4" across five constants scattered through the object;
     * they are strings, so they match text equal to the digit and not the number itself.
     */
    const val pageIndex0 = "0"
    const val kkzBrowsePopName = "看看赚浏览红包弹窗"
    const val awardUpgradePopName = "奖励升级弹窗"
    const val littleVideoName = "小视频"
    /**
     * Shares the value task_new_users_page with newUserTaskPage, so changing one without the other
     * would split a single page id into two.
     */
    const val taskNewUsersPage = "task_new_users_page"
    const val myAlipayTimeLimitPop = "my_alipay_time_limit_pop"
    const val taskReturnUsersPage = "task_return_users_page"
    const val privacyAuthorizationPop = "privacy_authorization_pop"
    const val kkzBrowsePop = "kkz_browse_pop"
    const val newUserShareGroupGuidePop = "new_user_share_group_guide_pop"
    const val splashName = "开屏"
    const val taskPageOneClickLoginPage = "task_page_one_click_login_page"
    const val signInSuccessPop = "sign_in_success_pop"
    const val oneClickLoginPageName = "一键登录页"
    const val mobPromoteCvrPop = "mob_promote_cvr_pop"
    const val newUserFirstWithdrawPop = "new_user_first_withdraw_pop"
    const val homeName = "首页"
    const val newUserTaskPageName = "新用户任务页"
    const val myAlipayCashRedPage = "my_alipay_cash_red_page"
    const val newUserWithdrawalPop = "new_user_withdrawal_pop"
    const val telephoneAuthorizationPopName = "电话授权弹窗"
    const val oneClickLoginAuthorizationPopName = "一键登录隐私授权弹窗"
    /**
     * The value is not the plain snake_case of the constant name, so match on article_detial_page
     * exactly as written.
     */
    const val articleDetailPage = "article_detial_page"
    const val returnUserExclusivePopName = "回归用户专属弹窗"
    const val myAlipayPunchDetentionPop = "my_alipay_punch_detention_pop"
    const val newUserWithdrawalPopName = "新人专享提现弹窗"
    const val myAlipayPunchWithdrawPop = "my_alipay_punch_withdraw_pop"
    const val newUsersTomorrowWithdrawRemindPopName = "新人明日提现提醒弹窗"
    const val littleVideoPage = "little_video_page"
    const val pageIndex1 = "1"
    const val pageIndex4 = "4"
    const val newUserLoginReceiveCashPopName = "登录成功领0.3元弹窗"
    const val newUserTaskPage = "task_new_users_page"
    const val newUserInviteFriendPopName = "新人邀请好友弹窗"
    const val newUserRedPop = "new_user_red_pop"
    const val newUserRedOpenPop = "new_user_red_open_pop"
    const val circleEggAwardPop = "circle_egg_award_pop"
    const val myAlipayCashRedPageName = "现金红包支付宝页面"
    const val myAlipayNewUserPop = "my_alipay_new_user_pop"
    const val newUserSignSuccessVideoPop = "new_user_sign_success_video_pop"
    const val newUsersTomorrowWithdrawRemindPop = "new_users_tomorrow_withdraw_remind_pop"
    const val myAlipayPunchWithdrawPopName = "累计打卡提现弹窗"
    const val newUserShareGuidePopName = "新人分享引导弹窗"
    const val beReadAwardGetPopName = "被阅读奖励到账弹窗"
    const val kkzCompletePop = "kkz_complete_pop"
    const val pageIndex2 = "2"
    const val openAwardInformPopName = "开启奖励通知弹窗"
    const val openAwardInformPop = "open_award_inform_pop"
    const val myAlipayExclusiveSubsidyPopName = "专属补贴弹窗"
    const val newUserReadGuidePopName = "新人阅读引导弹窗"
    const val newUserRedPopName = "新用户红包弹窗"
    const val newUserOneClickLoginPopName = "一键登录弹窗"
    const val myAlipayFriendRedPopName = "好友红包打款弹窗"
    const val telephoneAuthorizationPop = "telephone_authorization_pop"
    const val newUserTaskCompletePopName = "新手任务完成弹窗"
    const val oneClickLoginAuthorizationPop = "one_click_login_authorization_pop"
    const val newUserOneClickLoginPop = "new_user_one_click_login_pop"
    const val newUserShareGuidePop = "new_user_share_guide_pop"
    /**
     * Like articleDetailPage, the value differs from the snake_case of the constant name, so copy
     * it exactly.
     */
    const val articleDetailSharePanel = "article_detail_share_pannel"
    const val circleEggAwardPopName = "转圈金蛋奖励弹窗"
    const val withdrawInterceptPop = "withdraw_intercept_pop"
    const val newbieUserPopName = "新手用户弹窗"
    const val myAlipayExclusiveSubsidyPop = "my_alipay_exclusive_subsidy_pop"
    const val generalAwardGetPopName = "通用奖励到账弹窗"
    const val privacyAuthorizationPopName = "隐私授权弹窗"
    const val taskReturnUsersPageName = "回归用户任务页"
    const val taskPage = "task_page"
    const val beReadAwardGetPop = "be_read_award_get_pop"
    const val newCircleRedPop = "new_circle_red_pop"
    const val articleDetailShareSuccessPop = "article_detail_share_success_pop"
    const val mobPromoteCvrPopName = "CVR转换插屏弹框"
    const val taskName = "任务"
    const val kkzAwardGrantPopName = "看看赚奖励发放弹窗"
    /**
     * Not every id has a Name label with the same stem, or the reverse: this id has no
     * myAlipayAwardUpgradePopName, and awardUpgradePopName has no awardUpgradePop.
     */
    const val myAlipayAwardUpgradePop = "my_alipay_award_upgrade_pop"
    const val myAlipayFriendRedPop = "my_alipay_friend_red_pop"
    const val newUserInviteFriendPop = "new_user_invite_friend_pop"
    const val newUserFireShareGuidePop = "new_user_fire_share_guide_pop"
    const val newCircleRedPopName = "转圈红包奖励弹窗"
    const val newUserRedTimingPop = "new_user_red_timing_pop"
    const val newUserReadGuidePop = "new_user_read_guide_pop"
    const val mineName = "我的"
    const val newUserLoginDrawerPop = "new_user_login_drawer_pop"
    const val kkzDetentionPopName = "看看赚挽留弹窗"
    const val pageIndex3 = "3"
    const val taskBrowseGuidePop = "task_browse_guide_pop"
    const val withdrawTaskGuidePop = "withdraw_task_guide_pop"
    const val videoName = "视频"
    const val kkzAwardGrantPop = "kkz_award_grant_pop"
    const val timingRedPopName = "定时红包待领取弹窗"
    /**
     * This id has no Name label, and neither do taskBrowseGuidePop or withdrawInterceptPop.
     */
    const val littleVideoSurpriseRedPop = "little_video_surprise_red_pop"
    const val newUserLoginDrawerPopName = "登录抽屉弹窗"
    const val myAlipayPunchDetentionPopName = "打卡挽留弹窗"
    const val myAlipayTimeLimitPopName = "限时打款特权弹窗"
    const val newUserLoginPop = "new_user_login_pop"
    const val myAlipayTimingRedPop = "my_alipay_timing_red_pop"
    const val newUserShareGroupGuidePopName = "新人分享群组引导弹窗"
    const val kkzCompletePopName = "看看赚完成弹窗"
    /**
     * Its label, newUserLoginReceiveCashPopName, has an amount written into the text itself, while
     * this id carries no amount.
     */
    const val newUserLoginReceiveCashPop = "new_user_login_receive_cash_pop"
}
