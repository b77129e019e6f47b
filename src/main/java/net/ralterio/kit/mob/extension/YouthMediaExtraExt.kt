package net.ralterio.kit.mob.extension

import net.ralterio.kit.mob.common.bean.YouthMediaExtra

/**
 * 由广告解析出的推广信息创建附加信息
 */
fun buildYouthMediaExtra(
    slotPrice: Int,
    slotPlatform: String,
    appName: String,
    appPackage: String,
    actionType: String
): YouthMediaExtra = YouthMediaExtra(slotPrice, slotPlatform, appName, appPackage, actionType)

/**
 * 创建推广应用的附加信息
 */
fun createMediaExtra(appName: String, appPackage: String): YouthMediaExtra =
    YouthMediaExtra(appName = appName, appPackage = appPackage)
