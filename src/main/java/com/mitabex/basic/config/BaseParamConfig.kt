/*
 * Holds process-wide request parameters for the API layer. Several string properties fill lazily:
 * the first read that finds the value empty queries CommonUtil or OpenUDID and caches the result,
 * so a value set explicitly is kept.
 */
package com.mitabex.basic.config

import com.torbebex.basic.BasicApplication
import com.mitabex.basic.util.CommonUtil
import com.mitabex.basic.util.OpenUDID

object BaseParamConfig {

    /**
     * API环境 0表示测试， 2表示生产
     */
    var apiEnv = 2
    var buildType = ""
        get() {
            // A DEBUG value is also replaced by the channel, so isDebugBuild stays true only while
            // getChannel itself returns DEBUG.
            if (field.isEmpty() || field == "DEBUG") {
                field = CommonUtil.getChannel()
            }
            return field
        }

    /**
     * 市场版本号
     */
    var versionName = ""
        get() {
            if (field.isEmpty()) {
                field = CommonUtil.getVersionCode().toString()
            }
            return field
        }

    /**
     * 内部版本号，如2.6.0
     */
    var deviceId = ""
        get() {
            if (field.isEmpty()) {
                field = CommonUtil.getVersionName()
            }
            return field
        }
    var appVersion = ""
        get() {
            if (field.isEmpty()) {
                field = CommonUtil.getPackageName3()
            }
            return field
        }
    var openUdid = ""
        get() {
            // A blank value is fetched again, and a null udid is stored as empty, so the next read
            // retries.
            if (field.isBlank()) {
                field = OpenUDID.getUdid(BasicApplication.application) ?: ""
            }
            return field
        }

    /**
     * 内部版本号code,如160
     */
    var versionCode = -1

    /**
     * 0:none 1：error 2：warning 3：info
     */
    var logLevel = 1

    /**
     * 接口环境切换通道id
     * -1 版本互斥
     * 0   内部debug版本 dev
     * 1  内部debug版本 test
     * 2  内部release版本
     * 3  外部debug版本 dev
     * 4  外部debug版本 test
     * 5  外部release版本
     */
    var channelType = -1
    var extraParams: YouthApiExtraParams = YouthApiExtraParams()
    /**
     * True only when channelType equals apiEnv; with the defaults -1 and 2 it is false.
     */
    val isApiEnvMatched
        get() = channelType == apiEnv
    const val PLATFORM = "android"
    val isDebugBuild
        get() = buildType == "DEBUG"
    var density = 1f
    /**
     * 设备的等级 0 低 1高
     */
    var screenType = 0
}
