/*
 * Resolves localhost in each resolver mode and compares the result with the system's answer split
 * by family. The "first" modes must put both families together in the stated order, the "only"
 * modes must keep a single family, and localhost must have at least one IPv4 address.
 */
package com.tallevel.grdroid.net

import java.net.Inet4Address
import java.net.Inet6Address
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The IP-family rules the HTTP client's resolver applies to the system's answer. */
class OkHttpDNSSelectorTest {

    private fun lookup(mode: OkHttpDNSSelector.IpvMode) = OkHttpDNSSelector(mode).lookup("localhost")

    @Test
    fun familiesAreOrderedOrFilteredByMode() {
        val system = lookup(OkHttpDNSSelector.IpvMode.SYSTEM)
        val v4 = system.filterIsInstance<Inet4Address>()
        val v6 = system.filterIsInstance<Inet6Address>()

        assertEquals(v4 + v6, lookup(OkHttpDNSSelector.IpvMode.IPV4_FIRST))
        assertEquals(v6 + v4, lookup(OkHttpDNSSelector.IpvMode.IPV6_FIRST))
        assertEquals(v4, lookup(OkHttpDNSSelector.IpvMode.IPV4_ONLY))
        assertEquals(v6, lookup(OkHttpDNSSelector.IpvMode.IPV6_ONLY))
        assertTrue(v4.isNotEmpty())
    }
}
