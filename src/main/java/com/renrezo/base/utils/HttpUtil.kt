/*
 * Performs blocking HTTP GET requests through HttpURLConnection and returns the response body as
 * text, as bytes, or parsed by Gson into a given class. All three share the two top-level timeout
 * settings, which are read each time a connection opens, so a change affects later requests only.
 * fetchJson builds on fetchText, which catches every error and returns null. fetchBytes reports
 * failures by throwing instead. Each call opens its own connection and disconnects it in a finally
 * block.
 */
package com.renrezo.base.utils

import com.google.gson.GsonBuilder
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Read timeout in milliseconds, shared by every request in this file.
 */
@get:JvmName("getReadTimeout")
var readTimeout = 30000

/**
 * Connect timeout in milliseconds, set on each connection before connect() is called.
 */
@get:JvmName("getConnectTimeout")
var connectTimeout = 10000

/**
 * 请求接口，返回字符串
 */
fun fetchText(url: String): String? {
    // Declared outside the try so that finally can disconnect it. It stays null when URL parsing
    // or openConnection throws.
    var conn: HttpURLConnection? = null
    return try {
        //设置请求参数
        val requestUrl = URL(url)
        conn = requestUrl.openConnection() as HttpURLConnection
        //设置超时
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        conn.doInput = true
        //开启连接
        conn.connect()
        //请求成功后获取输入流
        if (conn.responseCode == HttpURLConnection.HTTP_OK) {
            // Only status 200 yields a body, which is read whole as UTF-8. Any other status
            // returns null.
            InputStreamReader(conn.inputStream, Charsets.UTF_8).readText()
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } finally {
        conn?.disconnect()
    }
}

/**
 * Unlike fetchText, failures propagate. A malformed URL throws before the try, and a non-200
 * status throws IllegalArgumentException carrying the code.
 */
@Throws(IOException::class)
fun fetchBytes(url: String): ByteArray {
    val requestUrl = URL(url)
    val conn = requestUrl.openConnection() as HttpURLConnection
    return try {
        //设置超时
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        conn.doInput = true

        //开启连接
        conn.connect()
        //请求成功后获取输入流
        if (conn.responseCode == HttpURLConnection.HTTP_OK) {
            val output = ByteArrayOutputStream()
            val input = conn.inputStream
            try {
                input!!.copyTo(output)
                input.close()
                // Returning here still runs the outer finally, so the connection is disconnected
                // after the bytes are copied.
                return output.toByteArray()
            } catch (e: Exception) {
                // On failure the stream is closed, any close error is only printed, and the
                // original exception is rethrown.
                try {
                    input?.close()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                throw e
            } catch (e: Throwable) {
                input!!.close()
                throw e
            }
        } else {
            throw IllegalArgumentException("HTTP返回码错误:" + conn.responseCode)
        }
    } finally {
        conn.disconnect()
    }
}

/**
 * 请求并用Gson解析
 */
@Throws(IllegalAccessException::class, InstantiationException::class)
fun <T> fetchJson(url: String, t: Class<T>): T? {
    val json = fetchText(url)
    if (json != null) {
        try {
            val bodyJsonParserFactory = GsonBuilder().create()
            // fromJson returns null for an empty body, and that null is passed back unchanged.
            return bodyJsonParserFactory.fromJson(json, t)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Reached when the text is null or parsing failed. newInstance needs an accessible no-arg
    // constructor, or the declared exceptions are thrown.
    return t.newInstance()
}
