/*
 * Gson maps one retention task, and fields missing from the JSON keep their initial values.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

class RetentionTask {
    @SerializedName("title")
    var title: String = ""
    @SerializedName("day")
    var day: Int = 1
    @SerializedName("score")
    var score: Int = 0
    @SerializedName("status")
    var status: Int = 0
}
