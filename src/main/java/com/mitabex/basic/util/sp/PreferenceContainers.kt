package com.mitabex.basic.util.sp

import cn.youth.news.basic.storage.YouthStorageContainer
import com.torbebex.basic.BasicApplication

/**
 * The app's default SharedPreferences file, under the name PreferenceManager gives it.
 */
fun defaultPreferenceContainer() = YouthStorageContainer(
    YouthStorageSharedPreferencesRepository(BasicApplication.application.packageName + "_preferences")
)

fun privatePreferenceContainer() = YouthStorageContainer(
    YouthStorageSharedPreferencesRepository("youth_private_preferences")
)
