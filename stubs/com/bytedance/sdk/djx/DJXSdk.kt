// Stand-in for com.bytedance.sdk.djx.DJXSdk (short-drama SDK): serves the drama set in dramas.json and keeps favourites, watch history and unlocked episodes in SharedPreferences.
package com.bytedance.sdk.djx

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.bytedance.sdk.djx.model.DJXDrama
import com.bytedance.sdk.djx.model.DJXError
import com.bytedance.sdk.djx.model.DJXOthers
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams
import com.google.gson.Gson

/**
 * Unlike the real SDK, which must be initialised and started by calls, this counts as started as
 * soon as dramas.json yields any drama.
 */
object DJXSdk {
    private val gson = Gson()
    private val handler = Handler(Looper.getMainLooper())

    private val prefs by lazy {
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
        app.getSharedPreferences("djx_sdk", Context.MODE_PRIVATE)
    }

    /** The drama set; empty when dramas.json can't be read. */
    private val dramas: List<DJXDrama> by lazy {
        DJXSdk::class.java.getResourceAsStream("dramas.json")?.reader()?.use {
            gson.fromJson(it, Array<DJXDrama>::class.java).toList()
        } ?: emptyList()
    }

    /** Started once the drama set is loaded. */
    @JvmStatic
    fun isStartSuccess(): Boolean = dramas.isNotEmpty()

    @JvmStatic
    fun service(): IDJXService = serviceImpl

    @JvmStatic
    fun factory(): IDJXWidgetFactory = factoryImpl

    private val factoryImpl = object : IDJXWidgetFactory {
        override fun createDramaDetail(params: DJXWidgetDramaDetailParams): IDJXWidget {
            val fragment = DJXDramaDetailFragment().also { it.params = params }
            return object : IDJXWidget {
                override fun getFragment(): Fragment = fragment
            }
        }
    }

    private val serviceImpl = object : IDJXService {
        override fun requestDramaCategoryList(callback: IDJXService.IDJXCallback<List<String>>) =
            answer(callback) { dramas.map { it.type }.distinct() }

        override fun requestAllDrama(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
            answer(callback) { dramas.page(page, count) }

        override fun requestDramaByCategory(category: String, page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
            answer(callback) { dramas.filter { it.type == category }.page(page, count) }

        override fun getFavorList(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
            answer(callback) { ids(FAVOR).mapNotNull { find(it.toLong()) }.page(page, count) }

        override fun getDramaHistory(page: Int, count: Int, callback: IDJXService.IDJXCallback<List<DJXDrama>>) =
            answer(callback) {
                ids(HISTORY).mapNotNull { entry ->
                    find(entry.substringBefore(':').toLong())?.also { it.index = entry.substringAfter(':').toInt() }
                }.page(page, count)
            }
    }

    /** Answers on the main thread, later, as the SDK does; fails while not started. */
    private fun <T> answer(callback: IDJXService.IDJXCallback<T>, result: () -> T) {
        handler.post {
            if (isStartSuccess()) callback.onSuccess(result(), DJXOthers()) else callback.onError(DJXError(-1, "sdk not started"))
        }
    }

    private fun <T> List<T>.page(page: Int, count: Int): List<T> = drop((page - 1).coerceAtLeast(0) * count).take(count)

    /** A copy, so callers may change it. */
    private fun find(id: Long): DJXDrama? = dramas.firstOrNull { it.id == id }?.let { gson.fromJson(gson.toJson(it), DJXDrama::class.java) }

    private fun ids(key: String): List<String> = prefs.getString(key, "").orEmpty().split(',').filter { it.isNotEmpty() }

    private fun putFirst(key: String, entry: String, sameAs: (String) -> Boolean) {
        prefs.edit().putString(key, (listOf(entry) + ids(key).filterNot(sameAs)).joinToString(",")).apply()
    }

    internal fun isFavor(id: Long) = ids(FAVOR).contains(id.toString())

    internal fun setFavor(id: Long, favor: Boolean) {
        if (favor) {
            putFirst(FAVOR, id.toString()) { it == id.toString() }
        } else {
            prefs.edit().putString(FAVOR, ids(FAVOR).filter { it != id.toString() }.joinToString(",")).apply()
        }
    }

    internal fun addHistory(id: Long, index: Int) = putFirst(HISTORY, "$id:$index") { it.startsWith("$id:") }

    /** The last episode unlocked beyond the free ones, or 0. */
    internal fun unlockedUpTo(id: Long) = prefs.getInt("unlocked_$id", 0)

    internal fun setUnlockedUpTo(id: Long, index: Int) = prefs.edit().putInt("unlocked_$id", index).apply()

    private const val FAVOR = "favor"
    private const val HISTORY = "history"
}
