/*
 * Holds app-wide mutable flags, two float ratios, host strings and page addresses. Most page
 * addresses are built once, when the object initializes, by appending a relative path to BASE_URL.
 */
package com.mitabex.basic

object AppCons {

    /**
     * Both flags are plain vars that any caller can change. isEnabled starts false and isActive
     * starts true.
     */
    var isEnabled: Boolean = false
    var isActive: Boolean = true

    const val FLOAT_RATIO_HIGH = 0.55f

    /**
     * const is inlined into callers at compile time, while the plain vals below are read from the
     * object at run time.
     */
    const val ANDROID_BASE_URL = "http://b.novel.example/android"
    val FICTION_HOST = "http://fiction.novel.example"
    val BASE_URL = "https://www.novel.example/"

    val CHANNEL_ID = "c1007"
    val PRIVACY_POLICY_URL = "https://support.qq.com/products/PRODUCT_ID"

    /**
     * BASE_URL ends in a slash, so joining it to a path with no leading slash gives a single
     * separator, as in "html/fiction/yhxy.html".
     */
    val userAgreementUrl: String = BASE_URL + "html/fiction/yhxy.html"

    val customerServiceUrl: String = BASE_URL + "html/fiction/zdxffuxy.html"

    val reportUrl: String = BASE_URL + "html/fiction/jbdhgz.html"

    val cashUrl: String = BASE_URL + "html/cash/ge.html"

    val infoUrl: String = BASE_URL + "html/fiction/xxsjqd.html"

    val supportUrl: String = BASE_URL + "html/fiction/yszc.html"

    val teenagerUrl: String = BASE_URL + "html/fiction/teenager.html"

    val noticeUrl: String = BASE_URL + "html/fiction/qxsm.html"

    val ruleUrl: String = BASE_URL + "html/fiction/gxqd.html"

    val vipServiceUrl: String = BASE_URL + "html/fiction/vip_hyfw.html"

    val customerServiceUrl2: String = "https://work.weixin.qq.com/kfid/KF_ID"

    const val FLOAT_RATIO_LOW = 0.3f
}
