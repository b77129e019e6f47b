package net.ralterio.kit.bean.event

/**
 * 金币兑换弹窗关闭事件
 */
class CoinExchangeDialogDismissEvent
