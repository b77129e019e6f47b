/*
 * Checks how ServiceManager chooses between a bound implementation, a registered downgrade and a
 * fallback proxy. It also checks when a downgrade may replace a service already handed out. The
 * manager is a process singleton, so the two tests use different interfaces and do not see each
 * other's bindings.
 */
package com.ss.android.ugc.aweme.framework.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceManagerTest {
    interface Greeter { fun hi(): String }
    interface Counter { fun count(): Int }

    private val manager = ServiceManager.getInstance()

    @Test
    fun registeredServiceInUseRefusesAPlainDowngradeButNotAForcedOne() {
        manager.bind(Greeter::class.java, ServiceProvider<Greeter> { object : Greeter { override fun hi() = "full" } })
        var made = 0
        // made counts how often the downgrade provider is invoked.
        manager.register(Greeter::class.java, ServiceProvider<Greeter> { made++; object : Greeter { override fun hi() = "lite" } })
        assertEquals("full", manager.getService(Greeter::class.java).hi())
        // Once the full service has been handed out, a plain downgrade is refused; the forced
        // checkAndDowngrade below succeeds.
        assertFalse(manager.downgrade(Greeter::class.java.name))
        assertEquals("full", manager.getService(Greeter::class.java).hi())
        assertTrue(manager.checkAndDowngrade(Greeter::class.java.name, true))
        assertEquals("lite", manager.getService(Greeter::class.java).hi())
        assertEquals("lite", manager.getService(Greeter::class.java).hi())
        // After the downgrade, repeated lookups reuse one lite instance, so the provider ran
        // exactly once.
        assertEquals(1, made)
        // getServiceStrict still returns the bound implementation and ignores the downgrade.
        assertEquals("full", manager.getServiceStrict(Greeter::class.java).hi())
    }

    @Test
    fun unboundServiceFallsBackToItsDowngradeThenToAProxy() {
        // With nothing bound or registered, the strict lookup gives null while getService returns
        // a proxy whose Int method gives 0.
        assertNull(manager.getServiceStrict(Counter::class.java))
        assertEquals(0, manager.getService(Counter::class.java).count())
        manager.register(Counter::class.java, ServiceProvider<Counter> { object : Counter { override fun count() = 7 } })
        // Once a downgrade is registered, getService returns it for the unbound interface instead
        // of the proxy.
        assertEquals(7, manager.getService(Counter::class.java).count())
    }
}
