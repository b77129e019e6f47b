/*
 * Holds one navigation command that Gson parses from JSON: the action string, its params, the
 * action type, the reward action, a path and an optional youth media config. Because the class is
 * Serializable, an instance can be put in a Bundle or an Intent extra. Each string field defaults
 * to empty. The class has a no-argument constructor, so Gson keeps that default when a key is
 * absent from the JSON.
 */
package com.mitabex.basic.router

import com.mitabex.basic.model.YouthMediaConfig
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class NavInfo : Serializable {

    @SerializedName("youth_media_config")
    var youthMediaConfig: YouthMediaConfig? = null

    var action: String = ""

    /**
     * Gson reads this value from either "param" or "params", and writes it back out as "param".
     */
    @SerializedName(value = "param", alternate = ["params"])
    var params: String = ""

    @SerializedName("action_type")
    var actionType: String = ""

    @SerializedName("reward_action")
    var rewardAction: String = ""

    var path: String = ""

    /**
     * Action name constants. Names and values do not always agree: NEW_TASK_CHECK_IN holds
     * "sign_in_open", and a few values are camelCase. Compare against the values exactly as
     * written.
     */
    companion object {
        const val READ_BOOK: String = "read_book"
        const val READ_CHAPTER: String = "read_chapter"
        const val AUDIO_BOOK: String = "audio_book"
        const val ID_CARD_VALIDATOR: String = "id_card_validator"

        const val PLAY_REWARD_VIDEO = "play_reward_video"
        const val NOVEL_PREFERENCES_SETTING = "novel_preferences_setting"
        const val NEW_USER_REGISTER_REWARD = "new_user_register_reward"
        const val NEW_USER_RED_PACK = "new_user_red_pack"

        const val SETTING_SIGN_CALENDAR = "setting_sign_calendar"
        const val TO_TASK_DRINK_WATER = "to_task_drink_water"
        const val REQUEST_SIGN = "request_sign"
        const val YLH_TASK = "ylh_task"
        const val CSJ_TASK = "csj_cpa_task"
        const val OPEN_XH_READ_TASK = "openXHReadTask"
        const val OPEN_WQ_READ_TASK = "openWQReadTask"
        const val AUDIO_READ_CHAPTER = "audio_read_chapter"
        const val AUDIO_CHAPTER = "audio_chapter"
        const val NEW_USER_LOGIN_REWARD = "new_user_login_reward"
        const val TO_DINNER_DIALOG = "to_dinner_dialog"
        const val NEW_TASK_CHECK_IN = "sign_in_open"
        const val OPEN_WITHDRAW = "open_withdraw"
        const val RED_ENVELOPE_RAIN = "to_task_coin_red_rain"
        const val NAV_TO_BOOK_CITY = "nav_to_book_city"
        const val NAV_TO_BOOK_SHELF = "nav_to_book_shelf"
        const val NAV_TO_DRAMA = "nav_to_drama"
        const val NAV_TO_TASK_CENTER = "nav_to_task_center"
        const val openDouYinShop = "openDouYinShop"
        const val OPEN_BROWSE_PROFITABLE_PAGE = "open_browse_profitable_page"
        const val OPEN_MOB_BROWSE_SCENE = "open_mob_browse_scene"
    }

}
