/*
 * Keeps the app configuration in memory, seeded from preferences and replaced from the server. A
 * response is adopted only when the result and its data both pass validity checks, and is then
 * saved back as JSON.
 */
package com.mitabex.basic.config

import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.model.AppConfig
import com.mitabex.basic.net.repository.InternetV2RequestRepository
import com.mitabex.basic.net.rx.SchedulerHelper
import com.mitabex.basic.util.YouthJsonUtils
import com.mitabex.basic.util.sp.SPUtils
import io.reactivex.rxkotlin.subscribeBy

object AppConfigHelper {

    /**
     * Uses the stored JSON only if it parses and passes checkValid, otherwise a default AppConfig.
     */
    var appConfig: AppConfig =
        YouthJsonUtils.fromJson2(SPUtils.appConfig.value, AppConfig::class.java)
            .takeIf { it != null && it.checkValid() } ?: AppConfig()

    fun initAppConfig(callback: (() -> Unit)? = null) {
        InternetV2RequestRepository.getInstance().requestAppConfig()
            .compose(SchedulerHelper.schedulerHelper<BasicResultV5<AppConfig>>())
            .subscribeBy(onNext = {
                if (it.checkResultAvailable() && it.data?.checkValid() == true) {
                    appConfig = it.data!!
                    SPUtils.appConfig.value = YouthJsonUtils.toJson(appConfig).toString()
                    // The callback runs only after a valid config is saved; an invalid response
                    // leaves appConfig unchanged and skips it.
                    callback?.invoke()
                }
            })
    }

    fun limitWebViewProxy() = appConfig.limit_wifi_proxy == 1

    fun refreshAppConfig(callback: (() -> Unit)? = null) {
        initAppConfig(callback)
    }
}
