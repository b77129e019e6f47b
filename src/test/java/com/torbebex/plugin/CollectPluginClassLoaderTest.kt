/*
 * Checks CollectPluginClassLoader built on an archive path that does not exist. A class the host
 * has comes back as the host's own Class object, and a class found nowhere fails with a message
 * naming the loader.
 */
package com.torbebex.plugin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CollectPluginClassLoaderTest {

    @Test
    fun aClassMissingFromThePluginComesFromTheHostAndOneMissingFromBothNamesTheLoader() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val loader = CollectPluginClassLoader(dir.resolve("absent.apk").path, dir, javaClass.classLoader!!)
        assertSame(CollectPlugin::class.java, loader.loadClass(CollectPlugin::class.java.name))
        val missing = runCatching { loader.loadClass("com.torbebex.plugin.Absent") }.exceptionOrNull()!!
        assertEquals("com.torbebex.plugin.Absent not found in CollectPluginClassLoader", missing.message)
        // Both failed lookups are kept: one as the cause, and exactly one more suppressed inside
        // it.
        assertTrue((missing.cause as ClassNotFoundException).suppressed.single() is ClassNotFoundException)
    }
}
