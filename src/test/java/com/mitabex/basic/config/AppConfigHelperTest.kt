/*
 * Checks that AppConfigHelper fetches the config, keeps the last good one when a refresh fails,
 * and that a freshly loaded copy of the class reads it back from storage. forget() clears both the
 * in-memory and the stored copy so each test starts empty.
 */
package com.mitabex.basic.config

import com.mitabex.basic.model.AppConfig
import com.mitabex.basic.net.ServerTest
import com.mitabex.basic.util.sp.SPUtils
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class AppConfigHelperTest : ServerTest() {

    @After
    fun forget() {
        AppConfigHelper.appConfig = AppConfig()
        SPUtils.appConfig.clear()
    }

    @Test
    fun configIsFetchedCachedAndReadBackAfterRestart() {
        var applied = false
        // The callback has run by the next line, since ServerTest puts I/O on the calling thread.
        AppConfigHelper.initAppConfig { applied = true }
        assertTrue(applied)
        assertEquals(1, AppConfigHelper.appConfig.abExpId)
        server.stop()
        val errors = mutableListOf<Throwable>()
        // The failed refresh's error lands here. One error plus an unchanged abExpId show the old
        // config was kept and the callback skipped.
        RxJavaPlugins.setErrorHandler { errors += it }
        AppConfigHelper.refreshAppConfig { fail() }
        assertEquals(1 to 1, errors.size to AppConfigHelper.appConfig.abExpId)
        assertEquals(1, restartedHelper().abExpId)
    }

    /** The config a new process starts with: AppConfigHelper loaded afresh, reading the stored copy. */
    private fun restartedHelper(): AppConfig {
        val type = AppConfigHelper::class.java
        val bytes = type.getResourceAsStream("AppConfigHelper.class")!!.readBytes()
        // Defines only AppConfigHelper from its own bytes, child first, so its initialization runs
        // again. Every other class, AppConfig and SPUtils included, comes from the parent and
        // stays shared. findLoadedClass stops a second define of the same name.
        val loader = object : ClassLoader(type.classLoader) {
            override fun loadClass(name: String, resolve: Boolean): Class<*> =
                if (name == type.name) findLoadedClass(name) ?: defineClass(name, bytes, 0, bytes.size) else super.loadClass(name, resolve)
        }
        val fresh = loader.loadClass(type.name)
        // INSTANCE is the Kotlin object's static field. The cast works because AppConfig is the
        // parent loader's class.
        return fresh.getMethod("getAppConfig").invoke(fresh.getField("INSTANCE").get(null)) as AppConfig
    }
}
