/*
 * Holds string constants for analytics events in two groups: display labels whose values are
 * readable event names, and event keys whose values are the identifiers themselves. Most keys have
 * a label with the same stem plus Label, such as appStart and appStartLabel, so a key can be
 * paired with its display name by looking up that field. There are no methods and no state beyond
 * these constants, so nothing has to be called or set up before use. Key spellings vary between
 * camelCase, snake_case and a leading capital, and values must be matched exactly.
 */
package net.ralterio.kit.app.core.sensors;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that Java copies into the classes that read it; after changing a value here, those
 * classes must be recompiled or they keep the old text.
 */
public class SensorKey {
    /**
     * Labels hold the readable event names and are not ordered like the keys further down, so pair
     * a label with its key by name stem, for example adClickLabel with adClick, rather than by
     * position.
     */
    public static final String adMediaLogCumulateLabel = "乐活广告日志堆积事件";
    public static final String adMediaClickLabel = "乐活广告点击事件";
    public static final String browseViewDeviceInfoLabel = "看看赚用户设备信息";
    public static final String pushArriveLabel = "推送送达";
    public static final String guideRiverActivateLabel = "投放导流";
    public static final String cancelAgreeLabel = "取消授权";
    public static final String openRemindLabel = "开启提醒";
    public static final String voiceMediaActionLabel = "语音红包行为事件";
    public static final String adLandingPageExitLabel = "广告落地页退出";
    public static final String browseMediaBiddingResultLabel = "看看赚包装激励视频广告竞价结果";
    public static final String adClickLabel = "广告点击";
    public static final String postContentCommentLabel = "发布内容评论";
    public static final String contentShowLabel = "内容展示";
    public static final String refreshTypeLabel = "刷新方式";
    public static final String browseMediaRewardActionLabel = "看看赚包装广告奖励发放";
    public static final String goNowLabel = "立即前往";
    public static final String appActivateLabel = "App激活";
    public static final String favoriteLabel = "收藏";
    public static final String elementShowLabel = "元素曝光";
    public static final String likeVideoLabel = "视频点赞";
    public static final String pageTypeCallBackLabel = "看看赚页面类型回调";
    public static final String wapDisplayUrlsLabel = "Wap站广告展示Url";
    public static final String shareLabel = "内容分享";
    public static final String adSceneExceptionLabel = "广告场景配置异常";
    public static final String adConfigRequestLabel = "广告配置请求";
    public static final String elementClickLabel = "元素点击";
    public static final String billingViewUrlEventLabel = "计费View链接统计事件";
    public static final String goLaterLabel = "稍后再去";
    public static final String popWindowCloseLabel = "弹窗关闭";
    public static final String openRedPacketLabel = "开红包";
    public static final String onlyReceive100RedPacketLabel = "只领取100红包";
    public static final String shareGroupLabel = "分享群聊";
    public static final String subscribeLabel = "订阅/取订";
    public static final String rePlayLabel = "视频重播";
    public static final String exitContentDetailLabel = "退出内容详情页";
    public static final String bindingLabel = "绑定第三方账号";
    public static final String promoteMediaValueCvrLabel = "广告CVR优化事件";
    public static final String browseMediaExitActionLabel = "看看赚包装广告退出";
    public static final String adPlatformRequestLabel = "广告平台请求";
    public static final String newCircleRedPacketLabel = "新人转圈红包";
    public static final String adScenePreClickLabel = "广告前置场景点击";
    public static final String marketTaskRequestCountLabel = "积分墙接口请求任务数量";
    public static final String keyModuleDurationLabel = "关键模块停留时长";
    public static final String sendInviteLabel = "邀请好友";
    public static final String loginLabel = "登录";
    public static final String businessFeedCardActionLabel = "商业化Feed流卡片事件";
    public static final String pushClickLabel = "推送点击";
    public static final String dailySignInRedPacketLabel = "天天签到领红包";
    public static final String watchVideoRewardLabel = "看视频领奖励";
    public static final String emptyLabel = "";
    public static final String adMediaShowLabel = "乐活广告展示事件";
    public static final String enterContentDetailLabel = "进入内容详情页";
    public static final String commentReportLabel = "评论举报";
    public static final String aiAgentEventLabel = "百度Ai智能体事件";
    public static final String appViewLabel = "APP页面浏览";
    public static final String appEndLabel = "App退出";
    public static final String billingViewActionEventLabel = "计费View行为事件";
    public static final String adErrorMessageLabel = "广告错误信息";
    public static final String clickChannelLabel = "点击频道";
    public static final String shareReceiveCoinsLabel = "分享并发起打款";
    public static final String monLayerShowLabel = "蒙层曝光";
    public static final String attentionLabel = "关注";
    public static final String specialSignInRedPacketLabel = "特定签到红包";
    public static final String tomorrowLaterLabel = "明天再来";
    public static final String taskCompleteLabel = "完成任务";
    public static final String secondChannelLabel = "子频道点击";
    public static final String adSceneClickLabel = "广告点击(带场景)";
    public static final String adScenePreShowLabel = "广告前置场景曝光";
    public static final String signInSuccessCloseLabel = "签到完成关闭";
    public static final String awesomeLabel = "点赞";
    public static final String contentAudioPlayLabel = "文章音频播放";
    public static final String shareWaiverWithdrawLabel = "分享领取特权";
    public static final String popWindowLabel = "弹窗";
    public static final String mediaCheckPackageLabel = "检查应用是否安装";
    public static final String moduleDurationLabel = "模块停留时长";
    public static final String endPlayVideoLabel = "结束视频播放";
    public static final String timeMonitorLabel = "时间监控";
    public static final String giveUpWithdrawLabel = "放弃提现";
    public static final String marketMediaRewardActionLabel = "积分墙包装广告奖励发放";
    /**
     * This is a key placed among the labels: its value equals its name, and it pairs with
     * clickChannelLabel above.
     */
    public static final String clickChannel = "clickChannel";
    public static final String appStartLabel = "App启动";
    public static final String partnerTaskErrorStatisticLabel = "合作方任务异常统计";
    public static final String newEarnReadRedPacketLabel = "阅读领红包";
    public static final String monLayerClickLabel = "蒙层点击";
    public static final String openFullDetailLabel = "展开全文点击";
    public static final String detailBottomRecommendLabel = "详情页底部推荐";
    public static final String notInterestedLabel = "不感兴趣";
    public static final String adSceneShowLabel = "广告展示(带场景)";
    public static final String withdrawLabel = "提现";
    public static final String authorizationAgreeLabel = "同意授权";
    public static final String searchLabel = "搜索";
    public static final String adShowLabel = "广告展示";
    public static final String notificationPermissionLabel = "通知权限";
    public static final String exitPageLabel = "离开页面";

    /**
     * Keys start here; for most of them the value is the field name spelled exactly, and the
     * trailing comment repeats the label text. This first one differs, because its value begins
     * with a capital M, so compare against the value, not the field name.
     */
    public final static String marketTaskRequestCount = "MarketTaskRequestCount";

    public final static String appStart = "appStart";//App启动

    public final static String appActivate = "appActivate";//App激活

    public final static String appView = "appView";//APP页面浏览

    public final static String exitPage = "exitPage";//离开页面

    public final static String exitContentDetail = "exitContentDetail";//退出内容详情页

    public final static String appEnd = "appEnd";//App退出

    public final static String pageTypeCallBack = "pageTypeCallBack";//页面类型回调

    public final static String adShow = "adShow";//广告展示

    public final static String adClick = "adClick";//广告点击

    /**
     * The value starts with a capital A although the field name does not, and String comparison is
     * case-sensitive, so the text adLandingPageExit would not equal this key.
     */
    public final static String adLandingPageExit = "AdLandingPageExit";//广告落地页退出

    public final static String adSceneShow = "adSceneShow";//广告展示(带场景)

    public final static String adScenePreShow = "adScenePreShow";//广告前置场景曝光

    public final static String adSceneClick = "adSceneClick";//广告点击(带场景)

    public final static String adScenePreClick = "adScenePreClick";//广告前置场景点击

    /**
     * No label in the first group shares this stem; the same holds for recommend and contentClick
     * below.
     */
    public final static String appPathMonitor = "appPathMonitor"; //页面路径监听

    public final static String adPlatformRequest = "adPlatformRequest"; //广告平台请求

    public final static String adConfigRequest = "adConfigRequest"; //广告配置请求

    public final static String adSceneException = "adSceneException"; //广告场景配置异常

    public final static String search = "search";//搜索

    public final static String recommend = "recommend";//推荐

    public final static String secondChannel = "secondChannel";//子频道点击

    public final static String favorite = "favorite";//收藏

    public final static String rePlay = "rePlay";//视频重播

    public final static String awesome = "awesome";//点赞

    public final static String notInterested = "notInterested";//不感兴趣

    public final static String endPlayVideo = "endPlayVideo";//结束视频播放

    public final static String likeVideo = "likeVideo";//视频点赞

    public final static String openFullDetail = "openFullDetail";//展开全文点击

    public final static String postContentComment = "postContentComment";//发布内容评论

    public final static String binding = "binding";//绑定第三方账号

    public final static String login = "login";//登录

    /**
     * Several keys from here on use snake_case values that differ from their camelCase field
     * names; this one still pairs with cancelAgreeLabel.
     */
    public final static String cancelAgree = "cancel_agree";//取消授权

    public final static String authorizationAgree = "authorization_agree";//同意授权

    public final static String attention = "attention";//关注

    public final static String subscribe = "subscribe";//订阅

    public final static String share = "share";//分享

    public final static String shareWaiverWithdraw = "share_waiver_withdraw";//分享领取特权

    /**
     * Its comment text matches shareGroupLabel; no label named after the full field name exists.
     */
    public final static String shareGroupReceiveCoins = "share_group_receive_coins";//分享群聊

    public final static String shareReceiveCoins = "share_receive_coins";//分享并发起打款

    public final static String sendInvite = "sendInvite";//邀请好友

    public final static String withdraw = "withdraw";//提现

    public final static String newEarnReadRedPacket = "new_earn_read_red_packet";//阅读领红包

    public final static String newUserOpenRp = "new_user_open_rp";//新人开红包

    public final static String marketMediaRewardAction = "marketMediaRewardAction";//包装广告奖励发放


    public final static String newCircleRedPacket = "new_circle_red_packet";//转圈红包


    public final static String signInSuccessClose = "sign_in_success_close";//签到完成关闭

    /**
     * Its comment text matches watchVideoRewardLabel, which is its label, since no
     * signInSuccessPlayVideoLabel exists.
     */
    public final static String signInSuccessPlayVideo = "sign_in_success_play_video";//看视频领奖励

    /**
     * The value begins with a capital letter, unlike the field name; it pairs with
     * aiAgentEventLabel.
     */
    public final static String aiAgentEvent = "AiAgentEvent";

    public final static String newUsersTomorrowLater = "new_users_tomorrow_later";

    public final static String isOpenNotification = "isOpenNotification";//是否开启了通知栏权限

    public final static String openRemind = "openRemind";//开启提醒

    public final static String pushArrive = "pushArrive";//推送送达

    public final static String pushClick = "pushClick";//推送点击

    public final static String browseMediaRewardAction = "browseMediaRewardAction";

    public final static String browseMediaExitAction = "browseMediaExitAction";

    /**
     * The task_ keys below use snake_case values and no label shares their stems.
     */
    public final static String taskBrowseGuideButton = "task_browse_guide_button";

    public final static String taskBrowseGoNow = "task_browse_go_now";

    public final static String taskBrowseLater = "task_browse_later";

    public final static String taskPageNewSignRedIcon = "task_page_new_sign_red_icon";

    public final static String taskSignInRedEnvelopeIcon = "task_sign_in_red_envelope_icon";

    /**
     * The value mixes camelCase with an upper-case _CVR suffix, so no single case rule turns the
     * field name into this key.
     */
    public final static String promoteMediaValueCvr = "promoteMediaValue_CVR";

    public final static String videoCompleteDetailShare = "video_complete_detail_share";

    public final static String browseViewDeviceInfo = "browseViewDeviceInfo";//看看赚用户设备信息

    public final static String partnerTaskErrorStatistic = "partnerTaskErrorStatistic";//合作方任务异常统计

    public final static String browseMediaBiddingResult = "browseMediaBiddingResult";//看看赚包装广告竞价结果

    public final static String sonTaskCommit = "sonTaskCommit";

    public final static String businessFeedCardAction = "businessFeedCardAction";//商业化Feed流卡片事件

    public final static String keyModuleDuration = "keyModuleDuration";//关键模块停留

    public final static String moduleDuration = "moduleDuration";//模块停留

    public final static String elementShow = "elementShow";//元素曝光

    public final static String elementClick = "elementClick";//元素点击

    public final static String contentShow = "contentShow";//内容曝光

    public final static String contentClick = "contentClick";//内容点击

    public final static String contentAudioPlay = "contentAudioPlay";//文章点击进行播放

    public final static String refreshType = "refreshType";//刷新方式

    public final static String wapDisplayUrls = "wapDisplayUrls";//Wap站广告展示Url


    /**
     * Pairs with popWindowLabel, while popWindowCloseLabel above has no key of its own in this
     * class.
     */
    public final static String popWindow = "pop_window";//弹窗

    /**
     * Both mask-layer keys start with a capital M in their values, unlike their field names.
     */
    public final static String monLayerShow = "MonLayerShow";//蒙层曝光

    public final static String monLayerClick = "MonLayerClick";//蒙层点击


    public final static String voiceMediaAction = "voiceMediaAction";//语音红包行为事件
    public final static String guideRiverActivate = "guideRiverActivate";//投放导流
    public final static String billingViewUrlEvent = "billingViewUrlEvent";//计费View链接统计事件
    public final static String billingViewActionEvent = "billingViewActionEvent";//计费View行为事件

    public final static String commentReport = "commentReport"; // 评论举报
    public final static String videoListPage = "video_list_page";
    /**
     * Holds send_invite, a second spelling of the invite event next to sendInvite's value
     * sendInvite; the two strings never compare equal, so the choice between them decides which
     * key is used.
     */
    public final static String sendInviteKey = "send_invite";



    /**
     * These values name places on article and video detail screens, such as the bottom tab, the
     * bottom share menu and the share panel, as their comments state, rather than event types.
     */
    public final static String articleDetailBottom = "article_detail_bottom";//文章底部tab
    public final static String videoDetailBottom = "video_detail_bottom";//视频底部tab
    public final static String articleDetailBottomMenu = "article_detail_bottom_menu";//文章底部分享
    public final static String videoDetailBottomMenu = "video_detail_bottom_menu";//视频底部分享
    public final static String articleDetailSharePanel = "article_detail_share_panel";//文章分享面板
    public final static String videoDetailSharePanel = "video_detail_share_panel";//视频分享面板
    public final static String littleVideoShareIcon = "little_video_share_icon";//小视频分享面板
    public final static String mediaCheckPackage = "media_check_package";//检查应用是否安装

    /**
     * These four values are snake_case; adErrorMessage pairs with adErrorMessageLabel, while the
     * three ad_mob keys have no label sharing their stems.
     */
    public final static String adErrorMessage = "ad_error_message";
    public final static String adMobMediaClickEvent = "ad_mob_media_click_event";
    public final static String adMobMediaShowEvent = "ad_mob_media_show_event";
    public final static String adMobMediaLogCumulateEvent = "ad_mob_media_log_cumulate_event";

}
