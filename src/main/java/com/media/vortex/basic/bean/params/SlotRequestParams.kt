package com.media.vortex.basic.bean.params

/**
 * 广告位请求参数，宽高为-1时由平台使用默认尺寸
 */
class SlotRequestParams {

    /** 视频静音播放 */
    var videoMutePlay = false

    /** 视频自动播放策略：WIFI 仅WiFi下、NEVER 不自动播放，其余总是自动播放 */
    var videoAutoPlay = "ALWAYS"

    /** 接受的图片宽高（像素） */
    var imageAcceptedWidth = -1
    var imageAcceptedHeight = -1

    /** 接受的模板视图宽高（dp） */
    var viewAcceptedWidth = -1f
    var viewAcceptedHeight = -1f

    /** 透传给平台的自定义数据 */
    var requestExtraData: String? = null

    /** 开屏：加载类型 LOAD 或 PRELOAD */
    var mediaLoadType: String? = null

    /** 开屏：全屏展示 */
    var splashFullScreenShow = true

    /** 开屏：接受的视图宽高（dp） */
    var splashViewAcceptedWidth = -1f
    var splashViewAcceptedHeight = -1f

    /** 开屏：请求超时（毫秒） */
    var splashFetchDelay = 4000L

    /** 激励视频跳过时展示挽留弹窗 */
    var showPromptDialogWhenSkip = false

    /** 强制展示下载确认弹窗 */
    var forceShowDownloadDialog = false
}
