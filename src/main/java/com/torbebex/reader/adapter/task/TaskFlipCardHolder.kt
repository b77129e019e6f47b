package com.torbebex.reader.adapter.task

import com.talrovan.reader.databinding.ItemTaskCenterDailyBinding
import java.time.LocalDate

/**
 * The flip-card task row. Its reward is claimed automatically once a day.
 */
class TaskFlipCardHolder(binding: ItemTaskCenterDailyBinding) : TaskCenterDailyHolder(binding) {

    companion object {
        private var claimedDay = ""

        fun isAutoClaimed() = claimedDay == LocalDate.now().toString()

        fun markAutoClaimed() {
            claimedDay = LocalDate.now().toString()
        }
    }
}
