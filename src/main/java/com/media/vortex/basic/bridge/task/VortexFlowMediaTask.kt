package com.media.vortex.basic.bridge.task

/**
 * 信息流广告任务
 *
 * @param taskAction 任务行为，"1"、"2" 为有效任务
 * @param taskFrom 任务来源
 * @param taskActionPrompt 任务提示文案
 * @param viewDuration 任务浏览时长（毫秒）
 */
class VortexFlowMediaTask(
    val taskAction: String,
    val taskFrom: String,
    val taskActionPrompt: String,
    var viewDuration: Long
)
