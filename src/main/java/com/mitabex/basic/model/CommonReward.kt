package com.mitabex.basic.model

/**
 * A reward the server granted; it carries the same fields as a task item.
 */
class CommonReward : TaskCenterItem()
