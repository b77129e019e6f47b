package com.media.vortex.basic.bridge.improve

/**
 * 广告推广奖励
 */
class VortexImproveReward
