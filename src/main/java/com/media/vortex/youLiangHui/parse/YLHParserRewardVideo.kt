/*
 * Copies the promoted app's name, icon and package from a reward video ad's extra info into the
 * given params map.
 */
package com.media.vortex.youLiangHui.parse

import com.qq.e.ads.rewardvideo.RewardVideoAD
import java.util.concurrent.ConcurrentHashMap

/**
 * 解析优量汇激励视频广告的推广应用信息
 */
object YLHParserRewardVideo {

    /**
     * 从广告扩展信息中读取应用名称、图标、包名；有包名时为下载类广告，否则行为类型为 UNKNOWN
     */
    fun handleParseRewardVideo(rewardVideoAD: RewardVideoAD?, params: ConcurrentHashMap<String, Any>) {
        val extraInfo = rewardVideoAD?.extraInfo ?: emptyMap<String, Any>()
        (extraInfo["app_name"] as? String)?.let { params["media_app_name"] = it }
        (extraInfo["app_icon"] as? String)?.let { params["media_app_icon"] = it }
        val appPackage = extraInfo["pkg_name"] as? String
        appPackage?.let { params["media_app_package"] = it }
        // A missing or empty pkg_name gives UNKNOWN, though an empty one is still stored by the
        // line above.
        params["media_action_type"] = if (appPackage.isNullOrEmpty()) "UNKNOWN" else "DOWNLOAD"
    }
}
