package com.mitabex.basic.db.migration.helper

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.mitabex.basic.db.dao.BaseDao
import com.mitabex.basic.db.migration.FieldMigration
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Copies every row of an old table into Room through the dao. Each field of cls takes the column
 * of its own name, or the old column named by its FieldMigration; a missing or NULL column leaves
 * the field's default. Throws when the table can't be read or the rows can't be written.
 */
fun <T> migrateTable(db: SQLiteDatabase, table: String, dao: BaseDao<T>, cls: Class<T>) {
    val fields = cls.declaredFields.filter { !Modifier.isStatic(it.modifiers) }
    fields.forEach { it.isAccessible = true }
    val items = mutableListOf<T>()
    db.rawQuery("SELECT * FROM `$table`", null).use { cursor ->
        while (cursor.moveToNext()) {
            val item = cls.getDeclaredConstructor().newInstance()
            for (field in fields) {
                val index = cursor.getColumnIndex(field.name)
                val migration = field.getAnnotation(FieldMigration::class.java)
                if (index < 0 && migration != null) {
                    val oldIndex = cursor.getColumnIndex(migration.oldName)
                    if (oldIndex >= 0) {
                        field.set(item, migration.converter.java.getDeclaredConstructor().newInstance()
                            .convert(cursor.getString(oldIndex)))
                    }
                } else if (index >= 0 && !cursor.isNull(index)) {
                    field.set(item, readColumn(cursor, index, field))
                }
            }
            items.add(item)
        }
    }
    dao.insertList(items)
}

/**
 * Lists and other objects are read from JSON text.
 */
private fun readColumn(cursor: Cursor, index: Int, field: Field): Any? = when (field.type) {
    Int::class.javaPrimitiveType -> cursor.getInt(index)
    Long::class.javaPrimitiveType -> cursor.getLong(index)
    Float::class.javaPrimitiveType -> cursor.getFloat(index)
    Double::class.javaPrimitiveType -> cursor.getDouble(index)
    Boolean::class.javaPrimitiveType -> cursor.getInt(index) != 0
    String::class.java -> cursor.getString(index)
    else -> Gson().fromJson<Any>(cursor.getString(index), field.genericType)
}
