package net.ralterio.kit.mob.common.bean

import java.io.Serializable

/**
 * 广告及推广应用的附加信息，随奖励、埋点一起上报
 */
data class YouthMediaExtra(
    val slotPrice: Int = 0,
    val slotPlatform: String = "",
    val appName: String = "",
    val appPackage: String = "",
    val actionType: String = ""
) : Serializable
