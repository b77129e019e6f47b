/*
 * Holds compile-time string labels, written in Chinese, that name the screen spots where a login
 * can begin, such as buttons, pop-ups, floating windows and the other-position catch-alls for a
 * page. The labels sit in three groups separated by blank lines. Because each is const, its value
 * is inlined where it is used.
 */
package net.ralterio.kit.app.core.sensors.bean.constants

/**
 * 登录位置类型名
 */
object LoginPositionParam {
    const val taskKingKongArea = "任务金刚区"
    const val advancedTaskSlot = "进阶任务位"
    const val newUserRedPacketPop = "新用户红包弹窗"
    const val goWithdrawButton = "去提现button"
    const val signInButton = "签到button"
    const val mineOtherPosition = "我的其余位置"

    const val dailyTaskSlot = "每日任务位"
    const val videoDetailFloatWindow = "视频详情页悬浮窗"
    const val articleBottomButton = "文章下方button"
    const val mineKingKongArea = "我的金刚区"
    const val videoRedPacketFloatWindow = "视频页领红包悬浮窗"
    const val articleDetailOtherPosition = "文章详情页其余位置"
    const val articleDetailFloatWindow = "文章详情页悬浮窗"

    const val homeTopRightIcon = "首页右上角icon"
    const val loginRedPacket = "登录领红包"
    const val homeRedPacketFloatWindow = "首页领红包悬浮窗"
    const val taskOtherPosition = "任务其余位置"
    const val videoBottomButton = "视频下方button"
    const val videoDetailOtherPosition = "视频详情页其余位置"
}
