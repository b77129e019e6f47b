package com.media.vortex.basic.bean.bidding

/**
 * 竞价失败类型
 */
enum class BiddingFailedType {
    /** 输给本平台的固定价代码位 */
    LossToOwnSlot,

    /** 输给本平台的竞价代码位 */
    LossToOwnBidding,

    /** 输给其他合作平台 */
    LossToOtherPartner,

    /** 输给自营广告 */
    LossToADX
}
