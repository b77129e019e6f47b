/*
 * Reward dialog button data: nullable string fields for the reward action, score and sharing,
 * added to inherited navigation data, plus button type keys.
 */
package com.mitabex.basic.bean

import com.mitabex.basic.router.NavInfo

class HttpDialogRewardButtonInfo : NavInfo() {
    var send_reward_action: String? = null
    var title: String? = null
    var label: String? = null

    var score_label: String? = null
    var score_unit: String? = null
    var tips: String? = null
    var score: String? = null
    var share_url: String? = null
    var share_content: String? = null

    companion object {
        const val DOUBLE_VIDEO = "double_video"
        const val VIDEO_BUTTON = "videoButton"
        const val SHARE_BUTTON = "share_button"
    }
}
