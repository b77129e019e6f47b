// Stand-in for the content SDK's entry point: fetches chapter text from the app's server (GET chapter?link=).
package com.zsyd.openapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.mitabex.basic.net.Config
import com.zsyd.openapi.model.Chapter
import com.zsyd.openapi.model.OpenAPIError
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class OpenAPIGenerator private constructor() {

    private val client = OkHttpClient()

    /**
     * url is the chapter link, already URL-encoded; the callback runs on an OkHttp thread.
     */
    fun getChapter(url: String, callback: OpenAPICallback<Chapter>) {
        val request = Request.Builder().url(Config.baseUrl.trimEnd('/') + "/chapter?link=" + url).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onError(OpenAPIError(-1, e.message))
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.use { if (it.isSuccessful) it.body?.string() else null }
                if (body == null) {
                    callback.onError(OpenAPIError(response.code, response.message))
                    return
                }
                val json = gson.fromJson(body, JsonObject::class.java)
                val code = json.get("code").asInt
                if (code == 0) {
                    callback.onResult(gson.fromJson(json.get("data"), Chapter::class.java))
                } else {
                    callback.onError(OpenAPIError(code, json.get("msg")?.asString))
                }
            }
        })
    }

    companion object {
        private val gson = Gson()
        private val instance = OpenAPIGenerator()

        @JvmStatic
        fun getInstance() = instance
    }
}
