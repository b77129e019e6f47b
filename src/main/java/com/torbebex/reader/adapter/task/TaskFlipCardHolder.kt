package com.torbebex.reader.adapter.task

import com.talrovan.reader.databinding.ItemTaskCenterDailyBinding
import com.torbebex.basic.utils.params.helper.ParamsHelper

/**
 * The flip-card task row. Its reward is claimed automatically once a day.
 */
class TaskFlipCardHolder(binding: ItemTaskCenterDailyBinding) : TaskCenterDailyHolder(binding) {

    companion object {
        private val autoClaimed by lazy { ParamsHelper("DT_CommonParams").ParamsTodayInt("flip_card_auto_claimed", 0) }

        fun isAutoClaimed() = autoClaimed.value == 1

        fun markAutoClaimed() {
            autoClaimed.value = 1
        }
    }
}
