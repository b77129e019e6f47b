package cn.youth.news.basic.storage

import com.mitabex.basic.util.sp.YouthStorageRepository
import com.torbebex.basic.utils.CommonMethodUtil

/**
 * Base of the key-value stores. Each delegate reads and writes its key in the repository on every
 * access, so a value outlives the process and is the same when the store is opened again.
 */
open class YouthStorageContainer(private val repository: YouthStorageRepository) {

    fun repository() = repository

    inner class YouthSpString(private val key: String, private val default: String = "") {
        var value: String
            get() = repository.getString(key, default) ?: default
            set(value) = repository.putString(key, value)

        fun clear() = repository.remove(key)
    }

    inner class YouthSpBoolean(private val key: String, private val default: Boolean = false) {
        var value: Boolean
            get() = repository.getBoolean(key, default)
            set(value) = repository.putBoolean(key, value)

        fun clear() = repository.remove(key)
    }

    inner class YouthSpInt(private val key: String, private val default: Int = 0) {
        var value: Int
            get() = repository.getInt(key, default)
            set(value) = repository.putInt(key, value)

        fun clear() = repository.remove(key)
    }

    inner class YouthSpFloat(private val key: String, private val default: Float = 0f) {
        var value: Float
            get() = repository.getFloat(key, default)
            set(value) = repository.putFloat(key, value)

        fun clear() = repository.remove(key)
    }

    /**
     * A point in time in milliseconds, 0 when never set.
     */
    inner class YouthSpDate(private val key: String) {
        var value: Long
            get() = repository.getLong(key, 0L)
            set(value) = repository.putLong(key, value)

        fun clear() = repository.remove(key)

        /**
         * True when the stored time falls on the current calendar day.
         */
        fun isToday(): Boolean = value != 0L && CommonMethodUtil.isToday(value)

        fun refreshDate() {
            value = System.currentTimeMillis()
        }
    }
}
