/*
 * Stores setting values in a private preferences file behind a lazily created singleton.
 * getSettings reads them into a read-only snapshot, with the list sort type defaulting to 0.
 */
package net.ralterio.kit.utils

import android.content.Context
import android.content.SharedPreferences
import com.mitabex.basic.util.sp.PreferencesKey

/**
 * 设置项存储
 */
class SettingItemsHelper private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("setting_items", Context.MODE_PRIVATE)

    val booklistSortTypeKey = PreferencesKey.booklistSortType

    fun getSettings(): Settings = Settings(preferences.getInt(booklistSortTypeKey, 0))

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    /**
     * 当前设置项的快照
     */
    class Settings(val booklist_sort_type: Int)

    companion object {
        @Volatile
        private var instance: SettingItemsHelper? = null

        @JvmStatic
        fun getInstance(context: Context): SettingItemsHelper {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from both creating an
                // instance; keeping the application context avoids holding an activity.
                instance ?: SettingItemsHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
