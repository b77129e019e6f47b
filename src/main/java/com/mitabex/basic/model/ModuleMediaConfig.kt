package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 广告模块的配置
class ModuleMediaConfig(
    //是否开屏页为全屏广告
    @SerializedName("splash_full_screen") var splashFullScreen: Int = 0,

    //是否允许开屏页点击穿透
    @SerializedName("splash_region_click") var splashRegionClick: Int = 1,

    @SerializedName("ad_splash_conf") val splashConfig: SplashConfigBean? = null,

    @SerializedName("splash_position_id") val splashPosition: String = "",
    @SerializedName("splash_request_timeout") val splashRequestTimeout: Long = 4 * 1000L,//开屏广告请求超时的时间值


    @SerializedName("splash_media_switch") val splashMediaSwitch: Int = 0,

    @SerializedName("reader_banner_refresh_interval") val readerBannerRefreshInterval: Long = 6,

    @SerializedName("reader_banner_start_sequence") val readerBannerStartSequence: Int = 2,
    @SerializedName("reader_inner_media_rules") val readerInnerMediaRules: ArrayList<ReaderInnerMediaRule> = arrayListOf(),
    @SerializedName("reader_inner_media_countdown") val readerInnerMediaCountdown: Int = 3,
    @SerializedName("reader_inner_media_vip_ratio") val readerInnerMediaVipRatio: Int = 50,
    @SerializedName("reader_without_media_status") val readerWithoutMediaStatus: Int = 1,
    @SerializedName("reader_without_media_time") val readerWithoutMediaTime: Int = 10,

    @SerializedName("reader_unlock_start_sequence") val readerUnlockStartSequence: Int = 20,
    @SerializedName("reader_unlock_sequence_interval") val readerUnlockSequenceInterval: Int = 10,
    @SerializedName("reader_unlock_reward_verify") val readerUnlockRewardVerify: Int = 1,
    @SerializedName("reader_task_reward_count") val readerTaskRewardCount: Int = 3,
    @SerializedName("reader_task_reward_interval") val readerTaskRewardInterval: Int = 10,
    @SerializedName("reader_enter_start_sequence") val readerEnterStartSequence: Int = 3,


    @SerializedName("chapter_inner_video_media_interval") val chapterInnerVideoMediaInterval: Int = 0,
    @SerializedName("chapter_inner_video_media_count") val chapterInnerVideoMediaCount: Int = 1,
    @SerializedName("chapter_inner_splash_interval") val chapterInnerSplashInterval: Int = 0,
    @SerializedName("chapter_inner_splash_count") val chapterInnerSplashCount: Int = 1,
    @SerializedName("chapter_inner_splash_display_count") val chapterInnerSplashDisplayCount: Int = 3,

    //广告位ID

    @SerializedName("reader_list_flow_position") val readerListFlowPositionId: String = "",

    @SerializedName("banner_list_flow_position") val bannerListFlowPositionId: String = "",
    @SerializedName("inner_list_flow_position") val innerListFlowPositionId: String = "",

    @SerializedName("reader_mixed_position") val readerMixedPositionId: String = "",
    @SerializedName("draw_feed_position") val drawFeedPositionId: String = "",
    @SerializedName("drama_draw_feed_position") val dramaDrawFeedPositionId: String = "1052",
    @SerializedName("unlock_mixed_position") val unlockMixedPositionId: String = "",
    @SerializedName("anchor_flow_position") val anchorFlowPositionId: String = "",
    @SerializedName("compliant_status") val compliantStatus: Int = 0,
    @SerializedName("compliant_list_flow_position") val compliantListFlowPosition: String = "",
    @SerializedName("compliant_mixed_position") val compliantMixedPosition: String = "",
    @SerializedName("compliant_splash_position") val compliantSplashPosition: String = "",


    @SerializedName("promote_channel") val promoteChannel: String = "",
    @SerializedName("report_used_duration_interval") val reportUsedDurationInterval: Int = 30,
    @SerializedName("listener_free_duration") val listenerFreeDuration: Int = 900,
    @SerializedName("listener_backstage_duration") val listenerBackstageDuration: Int = 180,

    @SerializedName("listener_free_config_items") val listenerFreeTasks: ArrayList<AudioUnlockTask> = arrayListOf(),


    @SerializedName("task_center_ylh_reward_task_config")
    val taskCenterRewardTaskConfigYLH: YLHRewardTaskConfig? = null,
    @SerializedName("task_center_csj_reward_task_config")
    val taskCenterRewardTaskConfigCSJ: YLHRewardTaskConfig? = null,
    @SerializedName("task_center_bd_reward_task_config")
    val taskCenterRewardTaskConfigBQT: YLHRewardTaskConfig? = null,
    @SerializedName("task_center_ylh_bd_reward_task_config")
    val taskCenterRewardTaskConfigMarge: YLHRewardTaskConfig? = null,
    @SerializedName("common_ylh_reward_task_config")
    val commonYLHRewardTaskConfig: YLHRewardTaskConfig? = null,
    @SerializedName("targeted_ylh_reward_task_config")
    val targetedYLHRewardTaskConfig: YLHRewardTaskConfig? = null,


    @SerializedName("reward_video_need_viewing_duration") val rewardVideoNeedViewingDuration: Int = 3,
    @SerializedName("reward_video_nonuse_callback_times") val rewardVideoNonuseCallbackTimes: Int = 10,
    @SerializedName("common_dialog_max_double_limit") val commonDialogMaxDoubleLimit: Int = 3,
    @SerializedName("task_list_flow_show_interval") val taskListFlowShowInterval: Int = 60,
    @SerializedName("task_list_flow_refresh_interval") val taskListFlowRefreshInterval: Int = 30,
    @SerializedName("task_list_flow_click_refresh_interval") val taskListFlowClickRefreshInterval: Int = 180,

    @SerializedName("little_video_reward_video_insert_interval") val littleVideoRewardVideoInsertInterval: Int? = null,
    @SerializedName("little_video_reward_video_position_id") val littleVideoRewardVideoPositionId: String? = null,

    @SerializedName("drama_unlock_mix_position_id") val dramaUnlockMixPositionId: String? = null,
    @SerializedName("drama_feed_insert_index") val dramaFeedInsertIndex: Int? = null,
    @SerializedName("drama_feed_insert_interval") val dramaFeedInsertInterval: Int? = null,
    @SerializedName("drama_feed_insert_position_id") val dramaFeedInsertPositionId: String? = null,
    @SerializedName("drama_feed_reward_video_action") val dramaFeedRewardVideoAction: String? = null,
    @SerializedName("drama_detail_draw_feed_position_id") val dramaDetailDrawFeedPositionId: String? = null,

    @SerializedName("little_video_draw_feed_price_lock_map") val littleVideoDrawFeedPriceLockMap: String? = null,
    @SerializedName("little_video_insert_draw_feed_index") val littleVideoInsertDrawFeedIndex: Int? = null,
    @SerializedName("little_video_insert_draw_feed_interval") val littleVideoInsertDrawFeedInterval: Int? = null,

    @SerializedName("drama_detail_insert_draw_feed_interval") val dramaDetailInsertDrawFeedInterval: Int? = null,
    @SerializedName("drama_detail_insert_draw_feed_index") val dramaDetailInsertDrawFeedIndex: Int? = null,

    @SerializedName("ad_conversion_pkgs") val taskMaterialPackages: ArrayList<String> = arrayListOf(),

    @SerializedName("chapter_splash_position") val chapterSplashPosition: String = "",
    @SerializedName("reader_media_stay_times") val readerMediaStayTimes: ArrayList<MediaStayTime> = arrayListOf(),

    @SerializedName("reader_widget_show_interval") val readerWidgetShowInterval: Int = 0,
    @SerializedName("reader_widget_reward_count") val readerWidgetRewardCount: Int = 0,
    @SerializedName("reader_widget_reward_interval") val readerWidgetRewardInterval: Int = 30,
    @SerializedName("reader_widget_reward_action") val readerWidgetRewardAction: String = "",
    @SerializedName("reward_video_auto_closeable") val rewardVideoAutoCloseable: Int = 0,
    @SerializedName("reward_video_require_click") val rewardVideoRequireClick: Int = 0,
    @SerializedName("clipboard_message") val clipboardMessage: String = "",
    @SerializedName("version") val version: Int = -1,
) : Serializable {
}
