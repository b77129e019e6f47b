/*
 * Provides a per-install identifier: a random UUID with its hyphens removed, stored under one key
 * in private shared preferences and kept in cachedUdid. getUdid loads it, or generates and stores
 * it on the first call, and then returns the cached value. saveUdid only makes sure a value is
 * stored and leaves the cache untouched.
 */
package com.mitabex.basic.util

import android.content.Context
import java.util.UUID

object OpenUDID {
    private const val PREFS_NAME = "common_prefs"
    private const val UUID_KEY = "openuuid"

    private var cachedUdid: String? = null

    // 1. initUdid：如果读不到，就生成
    private fun initUdid(context: Context) {
        if (cachedUdid != null) return // 已经有了就返回

        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        var udid = sp.getString(UUID_KEY, null)

        if (udid == null) {
            // 没有？那就自己生成一个！
            udid = generateUdid(context)
            // 顺便存起来
            val editor = sp.edit()
            editor.putString(UUID_KEY, udid)
            editor.apply()
        }
        cachedUdid = udid
    }

    // 2. 核心生成逻辑
    private fun generateUdid(context: Context): String {
        // A 36-character UUID string loses its four hyphens, leaving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    // 3. 保存逻辑
    fun saveUdid(context: Context) {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val hasUdid = sp.getString(UUID_KEY, null) != null
        if (!hasUdid) {
            val udid = generateUdid(context)
            val editor = sp.edit()
            editor.putString(UUID_KEY, udid)
            editor.apply()
        }
    }

    // 4. 获取入口
    fun getUdid(context: Context): String? {
        initUdid(context) // 内部包含生成逻辑
        return cachedUdid
    }

}
