/*
 * Room stores the category list as JSON text and reads it back. Null or empty text reads as an
 * empty list, and a null list is stored as [].
 */
package com.mitabex.basic.db.migration

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores the category list as a JSON array, e.g. ["玄幻","修真"].
 */
class CategoriesConverter {

    @TypeConverter
    fun toCategories(value: String?): ArrayList<String> {
        if (value.isNullOrEmpty()) return arrayListOf()
        return Gson().fromJson(value, object : TypeToken<ArrayList<String>>() {}.type) ?: arrayListOf()
    }

    @TypeConverter
    fun fromCategories(categories: ArrayList<String>?): String = Gson().toJson(categories ?: arrayListOf<String>())
}
