/*
 * Defines element names for tracking in two kinds. Constants ending in Button or Icon hold
 * snake_case ids, and constants ending in Name hold Chinese display text. Some ids, such as
 * newUserSignContinuePlayButton and newUserRedOpenButton, have no Name constant beside them.
 */
package net.ralterio.kit.app.core.sensors.bean.constants

/**
 * 元素名
 */
object SensorElementNameParam {
    /**
     * Each id value is its constant name written in snake_case, for example oneClickLoginButton
     * becomes one_click_login_button, so a new id should follow the same pattern.
     */
    const val circleEggTaskButton = "circle_egg_task_button"
    const val circleEggCloseButton = "circle_egg_close_button"
    const val circleEggGiveUpButton = "circle_egg_give_up_button"

    const val newUserWithdrawalPromptlyButton = "new_user_withdrawal_promptly_button"
    const val newUserWithdrawalCloseButton = "new_user_withdrawal_close_button"

    /**
     * Display names are not unique. The close text is shared by newUserWithdrawalCloseName,
     * circleEggCloseName and newUserRedCloseName, and the agree text is shared by privacyAgreeName
     * and loginAuthorizationAgreeName, so the text alone cannot tell those elements apart, while
     * their ids can.
     */
    const val circleEggGiveUpName = "放弃领取"
    const val newUserWithdrawalCloseName = "弹窗关闭"
    const val newUserWithdrawalPromptlyName = "立即提现"
    const val loginAuthorizationDisagreeName = "不同意"
    const val taskSignInRedEnvelopeName = "特定签到红包"
    const val telephoneAlwaysAllowName = "始终允许"
    const val newUserRedLoginName = "登录"
    const val circleEggName = "转圈金蛋"
    const val privacyAgreeName = "同意"
    const val oneClickLoginName = "一键登录"
    const val telephoneProhibitName = "禁止"
    const val loginAuthorizationAgreeName = "同意"
    const val circleEggCloseName = "弹窗关闭"
    const val newUserRedCloseName = "弹窗关闭"

    const val circleEggIcon = "circle_egg_icon"
    const val newUserRedCloseButton = "new_user_red_close_button"
    const val loginAuthorizationAgreeButton = "login_authorization_agree_button"
    const val loginAuthorizationDisagreeButton = "login_authorization_disagree_button"
    const val newUserRedLoginButton = "new_user_red_login_button"
    const val newUserSignContinuePlayButton = "new_user_sign_continue_play_button"
    const val telephoneAlwaysAllowButton = "telephone_always_allow_button"
    const val privacyAgreeButton = "privacy_agree_button"
    const val telephoneProhibitButton = "telephone_prohibit_button"
    const val newUserSignSuccessCloseIcon = "new_user_sign_success_close_icon"
    const val newUserRedOpenButton = "new_user_red_open_button"
    const val taskSignInRedEnvelopeIcon = "task_sign_in_red_envelope_icon"
    const val oneClickLoginButton = "one_click_login_button"
    const val newUserSignVideoReceiveButton = "new_user_sign_video_receive_button"
}
