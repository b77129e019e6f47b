package com.torbebex.reader.extensions

import com.mitabex.basic.model.TaskCenterItem
import com.torbebex.basic.extensions.getIntOrNull
import com.torbebex.basic.extensions.getStringOrNull
import com.torbebex.basic.extensions.parseJsonToMap

/**
 * Reads a yuanbao (promoted app) task's params into its local fields: the app's package, name,
 * download url and deep link, and the trial time (15 seconds when missing).
 */
fun TaskCenterItem.markYuanbaoTask() {
    val map = params.parseJsonToMap()
    trialTime = map.getIntOrNull("trial_time") ?: 15
    localTaskPackage = map.getStringOrNull("package_name").orEmpty()
    localTaskAppName = map.getStringOrNull("app_name").orEmpty()
    localTaskDownloadUrl = map.getStringOrNull("download_url").orEmpty()
    localTaskDeepLink = map.getStringOrNull("deep_link").orEmpty()
}
