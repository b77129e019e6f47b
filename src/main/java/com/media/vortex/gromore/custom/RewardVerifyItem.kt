/*
 * Wraps only a reward-verified flag for the mediation SDK; name, amount and custom data are fixed
 * empty or zero values.
 */
package com.media.vortex.gromore.custom

import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem

class RewardVerifyItem(
    private val verified: Boolean
) : MediationRewardItem {

    /**
     * 奖励名称
     */
    override fun getRewardName(): String {
        return ""
    }

    /**
     * 奖励数量
     */
    override fun getAmount(): Float {
        return 0.0F
    }

    /**
     * 奖励验证
     * @return true/false: 奖励是否有效
     */
    override fun rewardVerify(): Boolean {
        return verified
    }

    /**
     * @return 额外信息
     */
    override fun getCustomData(): MutableMap<String, Any> {
        // A new empty map is returned on each call, so nothing written into it is kept.
        return mutableMapOf()
    }
}
