/*
 * Checks YouthJsonUtils' round trips and its null-on-failure behaviour. It also checks that the
 * Gson built through GsonFactory reports a value of the wrong JSON type through jsonCallback and
 * leaves that field empty. The callback is swapped for a recorder before each test, and the saved
 * one is put back after.
 */
package com.mitabex.basic.util

import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.mitabex.basic.model.BookList
import com.mitabex.basic.model.FlipCardItem
import com.mitabex.basic.network.gson.factory.GsonFactory
import com.torbebex.basic.BasicApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BasicApplication::class)
class JsonTest {

    private val callbackField = GsonFactory::class.java.getDeclaredField("jsonCallback").apply { isAccessible = true }
    private var saved: Any? = null
    private val mismatches = mutableListOf<Triple<TypeToken<*>, String, JsonToken>>()

    @Before
    fun catchMismatches() {
        // Builds the Gson first, so the callback saved and later restored is the one in place once
        // Gson exists.
        YouthJsonUtils.getGson()
        saved = callbackField.get(GsonFactory)
        GsonFactory.setJsonCallback { type, path, token -> mismatches += Triple(type, path, token) }
    }

    @After
    fun restoreCallback() = callbackField.set(GsonFactory, saved)

    @Test
    fun modelsGoToJsonAndBackAndAMismatchedValueIsReportedAndDropped() {
        val card = FlipCardItem(index = 2, status = 1, score = 30)
        assertEquals(card, YouthJsonUtils.parseObject(YouthJsonUtils.toJson(card), FlipCardItem::class.java))

        // word_count holds a string where an Int is expected, while read_num is a number.
        val book = YouthJsonUtils.parseObject("""{"book_id":"b1","word_count":"many","read_num":5}""", BookList::class.java)!!
        assertEquals("b1", book.book_id)
        assertEquals(5L, book.read_num)
        assertNull(book.word_count)
        // The mismatch is reported once, with the boxed Int type, the JSON path and the token
        // found. Parsing still fills the other fields.
        assertEquals(listOf(Triple(TypeToken.get(Int::class.javaObjectType), "$.word_count", JsonToken.STRING)), mismatches)
    }

    @Test
    fun listsGoToJsonAndBack() {
        val cards = listOf(FlipCardItem(1, 0, 10), FlipCardItem(2, 1, 20))
        val json = YouthJsonUtils.toJsonOrEmpty(cards)
        // fromJsonList and parseList both read the same JSON back to equal lists.
        assertEquals(cards, YouthJsonUtils.fromJsonList(json, FlipCardItem::class.java))
        assertEquals(cards, YouthJsonUtils.parseList(json, FlipCardItem::class.java))
    }

    @Test
    fun brokenJsonGivesNullInsteadOfThrowing() {
        // Truncated JSON returns null from both readers, and toJsonOrEmpty turns null into an
        // empty string.
        assertNull(YouthJsonUtils.fromJson2("""{"index":1""", FlipCardItem::class.java))
        assertNull(YouthJsonUtils.parseObject("""{"index":""", FlipCardItem::class.java))
        assertEquals("", YouthJsonUtils.toJsonOrEmpty(null))
    }
}
