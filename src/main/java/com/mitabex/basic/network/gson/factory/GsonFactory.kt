package com.mitabex.basic.network.gson.factory

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Builds Gson instances that survive a value of the wrong type: the value is dropped (left at its
 * default), and the callback gets the expected type, the JSON path and the token that came.
 */
object GsonFactory {

    private var jsonCallback: ((TypeToken<*>, String, JsonToken) -> Unit)? = null

    /**
     * One callback for every Gson built here; a later call replaces the earlier one.
     */
    fun setJsonCallback(callback: (TypeToken<*>, String, JsonToken) -> Unit) {
        jsonCallback = callback
    }

    fun newGsonBuilder(): GsonBuilder = GsonBuilder().registerTypeAdapterFactory(TolerantFactory)

    private object TolerantFactory : TypeAdapterFactory {
        private val pathPrefix = ThreadLocal<String?>()

        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            if (JsonElement::class.java.isAssignableFrom(type.rawType)) return null
            val delegate = gson.getDelegateAdapter(this, type)
            val elementAdapter = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) = delegate.write(out, value)

                override fun read(reader: JsonReader): T? {
                    val token = reader.peek()
                    val prefix = pathPrefix.get()
                    val path = if (prefix == null) reader.path else prefix + reader.path.removePrefix("$")
                    val element = elementAdapter.read(reader)
                    pathPrefix.set(path)
                    return try {
                        delegate.fromJsonTree(element)
                    } catch (e: RuntimeException) {
                        jsonCallback?.invoke(type, path, token)
                        null
                    } finally {
                        pathPrefix.set(prefix)
                    }
                }
            }
        }
    }
}
