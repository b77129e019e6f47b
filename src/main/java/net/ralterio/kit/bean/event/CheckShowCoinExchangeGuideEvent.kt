package net.ralterio.kit.bean.event

/**
 * 检查是否展示金币兑换引导事件
 */
class CheckShowCoinExchangeGuideEvent
