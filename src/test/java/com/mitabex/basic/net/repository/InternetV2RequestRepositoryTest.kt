/*
 * Calls InternetV2RequestRepository and ApiService against the local server started by ServerTest.
 * That server keeps its own state, so score, money and tasks move as earlier calls in the same
 * test change them. data() from ServerTest blocks for the first result and unwraps its data.
 * Suspend endpoints on ApiService run inside runBlocking.
 */
package com.mitabex.basic.net.repository

import com.mitabex.basic.bean.user.BasicResultV5
import com.mitabex.basic.ext.toBookFromZhuiShu
import com.mitabex.basic.model.WithdrawResponse
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.net.api.service.ApiService
import com.mitabex.basic.net.handleApiResponse
import com.mitabex.basic.net.handleResponse
import com.torbebex.basic.bean.Chapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import server.Server
import java.util.concurrent.TimeUnit

class InternetV2RequestRepositoryTest : ServerTest() {
    private val repo = InternetV2RequestRepository.getInstance()

    @Test
    fun accountAndWalletChangeWithRewardAndExchange() {
        // A fresh server starts the account at 0. The reward returns its score as the text "100",
        // while user info returns a number.
        assertEquals(0, repo.requestUserInfo().data().score)
        assertEquals("100", repo.commonReward("request_sign").data().score)
        assertEquals(100, repo.requestUserInfo().data().score)
        // The exchange turns the 100 points into 0.01 money and resets the score to 0, as the next
        // check shows.
        assertEquals("0.01", runBlocking { ApiService.requestService.requestCoinExchange() }!!.data!!.totalMoney)
        val account = repo.requestUserInfo().data()
        assertEquals(0 to "0.01", account.score to account.money)
    }

    @Test
    fun bookDetailCatalogueAndChapterText() {
        val book = ApiService.requestService.requestBookInfo("b1001").data().bookInfo!!.toBookFromZhuiShu()
        assertEquals("星河剑主" to 3, book.name to book.chapterCount)
        // The second chapter carries its book id, catalog id and sequence 2, taken from the
        // catalogue answer.
        val catalog = repo.requestBookCatalog(book.bookId, book.catalogId, 30).blockingFirst().data!!
        assertEquals(3, catalog.chapterCount)
        val second = catalog.chapters!![1]
        assertEquals(listOf("b1001", "toc_b1001", "b1001_2", "第二章 剑鸣", 2), with(second) { listOf(bookId, catalogId, chapterId, name, sequence) })
        // Only the first six characters of the text are compared.
        assertEquals("夜里剑鸣三声", repo.requestChapterContent(second).blockingFirst().data!!.content!!.take(6))
    }

    @Test
    fun bookListsFeedCategoryRankSearchAndHotWords() {
        assertEquals(listOf("b1001", "b1003"), repo.requestBookCityRecommend("男生").data()[0].books!!.map { it.book_id })
        assertEquals(listOf("b1002"), repo.requestCategorySearch("女生", "", "古代言情", "种田经商", "完结", "评分").data().map { it.book_id })
        assertEquals(listOf("b1001", "b1003"), repo.requestBookRankList("男生", "评分榜", "全部", "rank").data().map { it.book_id })
        assertEquals(listOf("b1003"), repo.requestSearchBookList("幻", 2, 1).data().map { it.book_id })
        assertEquals("星河剑主", repo.requestSearchPageConfig().data().hotWords[0])
    }

    @Test
    fun listeningTimeReportsEarnTaskProgress() = runBlocking {
        val api = ApiService.requestService
        // Four reports complete the first listening sub-task. Its status goes from 1 to 2 once
        // listen_time_1 is claimed.
        repeat(4) { assertEquals(true, api.reportBookListenerTime("b1001")?.checkResultAvailable()) }
        assertEquals(listOf(1, 0, 0), api.requestListenerTasks("b1001")!!.data!!.audioTimeTask!!.subTask!!.map { it.status })
        repo.commonReward("listen_time_1").blockingFirst()
        assertEquals(listOf(2, 0, 0), api.requestListenerTasks("b1001")!!.data!!.audioTimeTask!!.subTask!!.map { it.status })
        val read = repo.requestBookTask("b1001").data()
        assertEquals("0" to 15, read.readTimeTask!!.value to read.readerTaskTimeInterval)
    }

    @Test
    fun withdrawAboveTheBalanceIsRefusedWithTheServerMessage() {
        // Sign then exchange leaves a balance of 0.01, below the 0.3 requested.
        repo.commonReward("request_sign").blockingFirst()
        runBlocking { ApiService.requestService.requestCoinExchange() }
        var refused: BasicResultV5<WithdrawResponse>? = null
        var succeeded = false
        // handleResponse passes the failed result to its callback. handleApiResponse skips its
        // success callback for code 2.
        repo.requestWithdraw("0.3", "openid").handleResponse { refused = it }
        repo.requestWithdraw("0.3", "openid").handleApiResponse { succeeded = true }
        assertEquals(2 to "余额不足", refused!!.code to refused!!.msg)
        assertFalse(succeeded)
        // The refused withdrawal leaves money untouched.
        assertEquals("0.01", repo.requestUserInfo().data().money)
    }

    @Test
    fun chapterOutsideTheCatalogueFailsAndOneWithoutLinkIsNotRequested() {
        // Chapter 9 of a three-chapter book fails with the server's message.
        repo.requestChapterContent(Chapter().apply { url = "b1001/9" }).test().awaitDone(5, TimeUnit.SECONDS).assertErrorMessage("no such chapter")
        // A chapter without a url comes back with code -1 rather than as an error.
        assertEquals(-1, repo.requestChapterContent(Chapter()).blockingFirst().code)
    }

    @Test
    fun requestsFollowAChangedServerUrl() {
        repo.commonReward("request_sign").blockingFirst()
        // The second server has its own fresh account. Reading score 0 there and 100 here shows
        // each request reads the URL property at call time.
        val other = Server.start(0)
        try {
            System.setProperty("app.server.url", other.url())
            assertEquals(0, repo.requestUserInfo().data().score)
            System.setProperty("app.server.url", server.url())
            assertEquals(100, repo.requestUserInfo().data().score)
        } finally {
            // Stopped in finally. ServerTest's teardown stops the main server and restores the URL
            // property.
            other.stop()
        }
    }
}
