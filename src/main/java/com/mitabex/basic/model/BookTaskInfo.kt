/*
 * Carries reading and listening task data filled in by Gson: score and money strings, five
 * nullable task entries, and timing values with built-in defaults. It implements Serializable so
 * Java serialization can write it, and toString gives a compact debug view.
 */
package com.mitabex.basic.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BookTaskInfo : Serializable {

    /**
     * Scores and money are kept as strings and stay empty when the JSON omits them.
     */
    val score = ""

    @SerializedName("user_score")
    val userScore = ""

    @SerializedName("total_score")
    val totalScore = ""

    /**
     * Each task entry stays null when its key is absent, so callers must check it before use.
     */
    @SerializedName("read_task")
    var readTimeTask: TaskCenterItem? = null
        private set

    @SerializedName("audio_task")
    var audioTimeTask: TaskCenterItem? = null
        private set

    @SerializedName("choose_book_read")
    var choseBookReadTask: TaskCenterItem? = null
        private set

    @SerializedName("read_chapters")
    var chapterReadTask: TaskCenterItem? = null
        private set

    @SerializedName("audio_chapters")
    var chapterAudioTask: TaskCenterItem? = null
        private set

    val money = ""

    /**
     * The defaults 50 and 15 apply only when the JSON omits these keys.
     */
    @SerializedName("reader_page_keep_time")
    val readerPagerKeepTime = 50

    @SerializedName("reader_task_time_interval")
    val readerTaskTimeInterval = 15

    @SerializedName("audio_task_time_interval")
    val listenerTaskTimeInterval = 15

    override fun toString(): String {
        return "BookTaskInfo(score='$score', totalScore='$totalScore', money='$money', readTimeTask=$readTimeTask, choseBookReadTask=$choseBookReadTask, chapterReadTask=$chapterReadTask, readerPagerKeepTime=$readerPagerKeepTime, readerTaskTimeInterval=$readerTaskTimeInterval, listenerTaskTimeInterval=$listenerTaskTimeInterval)"
    }
}
