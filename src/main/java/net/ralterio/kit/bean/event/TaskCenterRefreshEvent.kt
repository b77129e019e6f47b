package net.ralterio.kit.bean.event

/**
 * 任务中心刷新事件
 */
class TaskCenterRefreshEvent
