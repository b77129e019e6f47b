/*
 * Drives one factory instance through a good answer, a 404 and a dead server. This shows that
 * checkAppUpdate reads app.server.url on each call and hands every failure to onError.
 */
package com.mitabex.basic

import com.mitabex.basic.bean.ApplicationUpdate
import com.mitabex.basic.net.RequestSubscriber
import com.mitabex.basic.net.ServerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import java.io.IOException

class RequestV2RepositoryFactoryTest : ServerTest() {

    @Test
    fun failedRequestsReachTheErrorPath() {
        val results = mutableListOf<Any>()
        val subscriber = object : RequestSubscriber<ApplicationUpdate> {
            override fun onNext(result: ApplicationUpdate) { results += result }
            override fun onError(throwable: Throwable) { results += throwable }
        }
        val factory = RequestV2RepositoryFactory.getInstance()
        factory.checkAppUpdate(emptyMap(), subscriber)
        // The extra path segment makes the same server answer 404.
        System.setProperty("app.server.url", server.url() + "none/")
        factory.checkAppUpdate(emptyMap(), subscriber)
        server.stop()
        factory.checkAppUpdate(emptyMap(), subscriber)
        // All three results are already in because ServerTest runs the I/O scheduler on the
        // calling thread.
        assertEquals(3, results.size)
        assertTrue(results[0] is ApplicationUpdate)
        assertEquals(404, (results[1] as HttpException).code())
        assertTrue(results[2] is IOException)
    }
}
