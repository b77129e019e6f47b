package com.mitabex.basic.util.sp

/**
 * Keys marked as needing an ID end in an underscore, and callers append the ID so each ID gets its
 * own value. Changing any value here orphans data already stored under the old key.
 */
object PreferencesKey {
    /**
     * 阅读器现在的屏幕亮度
     */
    const val readerScreenBrightness = "reader_screen_brightness"

    /**
     * 用户登录ID
     */
    const val loginId = "login_id"

    /**
     * 内容授权公钥key SP本地存储key (需要后接ID)
     */
    const val contentAuthPublicKey = "content_auth_public_key_"

    /**
     * 是否复制asset资源的标识 SP本地存储 key (需要后接ID)
     */
    const val copyAssetsWebResource = "copy_assets_web_resource_"

    /**
     * 内容授权私钥key SP本地存储key (需要后接ID)
     */
    const val contentAuthPrivateKey = "content_auth_private_key_"

    /**
     * 微内容授权公钥key SP本地存储key (需要后接ID)
     */
    const val microAuthPublicKey = "micro_auth_public_key_"

    /**
     * 微内容授权私钥key SP本地存储key (需要后接ID)
     */
    const val microAuthPrivateKey = "micro_auth_private_key_"

    /**
     * 书架排序方式
     */
    const val booklistSortType = "booklist_sort_type"

    /**
     * 是否自动更新缓存
     */
    const val autoUpdateCache = "AUTO_UPDATE_CAHCE"

    /**
     * 调试用请求域名列表
     */
    const val debugRequestHostList = "debug_request_host_list"

    /**
     * 登录方式
     */
    const val loginMethod = "login_method"
}
