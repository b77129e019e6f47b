package com.mitabex.basic.db.migration

import kotlin.reflect.KClass

/**
 * Marks a field whose column had another name in the old database; migrateTable reads oldName
 * when the new column is missing and turns its text into the field's value with the converter.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMigration(val converter: KClass<out FieldConverter>, val oldName: String)

interface FieldConverter {
    fun convert(value: String?): Any?
}
