package com.calmeno.novel.task.reward.impl

/**
 * The page a screen reports for its task float windows; Empty shows none.
 */
sealed class RewardScene(val page: String) {

    object Empty : RewardScene("")

    class NewTaskScene(page: String) : RewardScene(page) {
        companion object {
            fun listener() = NewTaskScene("listener_page")

            fun cover() = NewTaskScene("cover_page")

            fun drama() = NewTaskScene("drama_page")
        }
    }
}
