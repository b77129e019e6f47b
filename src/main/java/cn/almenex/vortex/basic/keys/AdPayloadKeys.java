/*
 * Defines String constants: key names grouped by prefix, plus one set of action-type words. All
 * are compile-time constants, so javac copies their text into each class that uses them. Changing
 * one means recompiling those classes as well.
 */
package cn.almenex.vortex.basic.keys;

import org.jetbrains.annotations.NotNull;

public final class AdPayloadKeys {

    /**
     * The instance holds no state; the constants are static and can be read without it.
     */
    @NotNull
    public static final AdPayloadKeys INSTANCE = new AdPayloadKeys();

    /**
     * The MEDIA_WX_ strings differ from the KEY_WX_ strings below, so a lookup under one set will
     * not find entries stored under the other.
     */
    @NotNull
    public static final String MEDIA_WX_PROTO_ID = "media_wx_proto_id";

    @NotNull
    public static final String MEDIA_WX_APP_ID = "media_wx_app_id";

    @NotNull
    public static final String MEDIA_WX_PAGER_PATH = "media_wx_pager_path";

    @NotNull
    public static final String MEDIA_WX_EXTRA_DATA = "media_wx_extra_data";

    /**
     * Unlike the other constants, these six hold upper-case words rather than snake_case names.
     * String.equals on them is case-sensitive, so a lower-case "deeplink" would not match.
     */
    @NotNull
    public static final String ACTION_TYPE_UNKNOWN = "UNKNOWN";

    @NotNull
    public static final String ACTION_TYPE_DEEPLINK = "DEEPLINK";

    @NotNull
    public static final String ACTION_TYPE_DOWNLOAD = "DOWNLOAD";

    @NotNull
    public static final String ACTION_TYPE_LIVE = "LIVE";

    @NotNull
    public static final String ACTION_TYPE_H5 = "H5";

    @NotNull
    public static final String ACTION_TYPE_WX_MINI_PROGRAM = "WX_MINI_PROGRAM";

    /**
     * KEY_ strings carry no prefix in their text; KEY_ID is simply "id", so it would clash with
     * any other unprefixed "id" in the same map.
     */
    @NotNull
    public static final String KEY_ID = "id";

    @NotNull
    public static final String KEY_ECPM = "ecpm";

    @NotNull
    public static final String KEY_TITLE = "title";

    @NotNull
    public static final String KEY_DESCRIPTION = "description";

    @NotNull
    public static final String KEY_COVER = "cover";

    @NotNull
    public static final String KEY_IMAGES = "images";

    @NotNull
    public static final String KEY_VIDEO = "video";

    @NotNull
    public static final String KEY_VIDEO_LARGE = "video_large";

    @NotNull
    public static final String KEY_BROWSE_URL = "browse_url";

    @NotNull
    public static final String KEY_STORE_LINK = "store_link";

    @NotNull
    public static final String KEY_MARKET_PARAMS = "market_params";

    @NotNull
    public static final String KEY_MARKET_LINK = "market_link";

    @NotNull
    public static final String KEY_DEEP_LINK = "deep_link";

    @NotNull
    public static final String KEY_DOWNLOAD_URL = "download_url";

    @NotNull
    public static final String KEY_FALLBACK_LINK = "fallback_link";

    @NotNull
    public static final String KEY_ACTION = "action";

    @NotNull
    public static final String KEY_APP_DETAIL = "app_detail";

    @NotNull
    public static final String KEY_APP_NAME = "app_name";

    @NotNull
    public static final String KEY_APP_ICON = "app_icon";

    @NotNull
    public static final String KEY_APP_AUTHOR = "app_author";

    @NotNull
    public static final String KEY_APP_VERSION = "app_version";

    @NotNull
    public static final String KEY_APP_PACKAGE = "app_package";

    @NotNull
    public static final String KEY_EXTRA_PARAMS = "extra_params";

    @NotNull
    public static final String KEY_WX_GH_ID = "wx_gh_id";

    @NotNull
    public static final String KEY_WX_APP_ID = "wx_app_id";

    @NotNull
    public static final String KEY_WX_PAGE_PATH = "wx_page_path";

    @NotNull
    public static final String KEY_WX_EXTRA_DATA = "wx_extra_data";

    /**
     * The parser_ prefix in the text keeps these apart from the KEY_ and MEDIA_ names.
     */
    @NotNull
    public static final String PARSER_PLATFORM = "parser_platform";

    @NotNull
    public static final String PARSER_FAIL_TYPE = "parser_fail_type";

    @NotNull
    public static final String PARSER_FAIL_REASON = "parser_fail_reason";
    @NotNull
    public static final String PARSER_PLUGIN_VERSION = "parser_plugin_version";

    @NotNull
    public static final String PARSER_CPM = "parser_cpm";

    /**
     * MEDIA_SLOT_REQUEST_ID and MEDIA_REQUEST_ID further down are distinct strings, so a value
     * stored under one is not found under the other.
     */
    @NotNull
    public static final String MEDIA_SLOT_ID = "media_slot_id";

    @NotNull
    public static final String MEDIA_SLOT_PLATFORM = "media_slot_platform";

    @NotNull
    public static final String MEDIA_SLOT_TYPE = "media_slot_type";

    @NotNull
    public static final String MEDIA_SLOT_REQUEST_ID = "media_slot_request_id";

    /**
     * MEDIA_CPM, PARSER_CPM and KEY_ECPM are three different strings; a reader must use the same
     * one the writer used.
     */
    @NotNull
    public static final String MEDIA_CPM = "media_cpm";

    @NotNull
    public static final String MEDIA_REQUEST_ID = "media_request_id";

    @NotNull
    public static final String MEDIA_ACTION_TYPE = "media_action_type";

    @NotNull
    public static final String MEDIA_TITLE = "media_title";

    @NotNull
    public static final String MEDIA_DESCRIPTION = "media_description";

    /**
     * MEDIA_IMAGES and MEDIA_VIDEOS are plural, while KEY_VIDEO is singular; the exact text has to
     * match.
     */
    @NotNull
    public static final String MEDIA_IMAGES = "media_images";

    @NotNull
    public static final String MEDIA_VIDEOS = "media_videos";

    @NotNull
    public static final String MEDIA_MARKET_LINK = "media_market_link";

    @NotNull
    public static final String MEDIA_DEEP_LINK = "media_deep_link";

    @NotNull
    public static final String MEDIA_BROWSE_URL = "media_browse_url";

    @NotNull
    public static final String MEDIA_APP_NAME = "media_app_name";

    @NotNull
    public static final String MEDIA_APP_ICON = "media_app_icon";

    @NotNull
    public static final String MEDIA_APP_AUTHOR = "media_app_author";

    @NotNull
    public static final String MEDIA_APP_VERSION = "media_app_version";

    @NotNull
    public static final String MEDIA_APP_PACKAGE = "media_app_package";

    /**
     * Any new constant must keep its text unique among all strings in this class, or two names
     * will address one entry.
     */
    @NotNull
    public static final String MEDIA_DOWNLOAD_URL = "media_download_url";
}
