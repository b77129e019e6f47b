/*
 * Defines the book-city channel codes, converts channel display names to those codes, and builds
 * keys that combine a code with a numeric type.
 */
package com.calmeno.novel.ui.home.bookCity

object BookCitySource {
    const val RECOMMEND_CHANNEL = "recommend"
    const val MALE_CHANNEL = "male"
    const val FEMALE_CHANNEL = "female"
    const val PUBLICATION_CHANNEL = "publication"
    const val CLASSIC_CHANNEL = "classic"
    const val AUDIO_CHANNEL = "audio"
    const val HISTORY_CHANNEL = "history"
    const val QUICK_ACCESS_CHANNEL = "quick_access"
    const val DRAMA_CHANNEL="drama"
    const val COMIC_DRAMA_CHANNEL="comic_drama"

    private val channelCodes =
        mapOf(
            "推荐" to RECOMMEND_CHANNEL,
            "男生" to MALE_CHANNEL,
            "女生" to FEMALE_CHANNEL,
            "听书" to AUDIO_CHANNEL,
            "经典" to CLASSIC_CHANNEL,
            "出版" to PUBLICATION_CHANNEL,
            "短剧" to DRAMA_CHANNEL,
            "漫剧" to COMIC_DRAMA_CHANNEL,
        )

    fun toChannelCode(channelName: String?): String {
        // A known display name returns its code, an unknown name is returned unchanged (e.g.
        // "recommend" stays "recommend"), and null gives an empty string.
        return channelCodes[channelName] ?: channelName ?: ""
    }

    /**
     * Joins the code and type with a hyphen, e.g. ("male", 1) gives "male-1".
     */
    fun formatChannelKey(channelCode: String, type: Int) = "$channelCode-$type"
}
