/*
 * Resolves host names through OkHttp's system DNS, then reorders or filters the addresses by IP
 * family according to the mode fixed at construction.
 */
package com.tallevel.grdroid.net

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

import okhttp3.Dns

class OkHttpDNSSelector(private val mode: IpvMode) : Dns {

    enum class IpvMode { SYSTEM, IPV6_FIRST, IPV4_FIRST, IPV6_ONLY, IPV4_ONLY }

    override fun lookup(hostname: String): List<InetAddress> {
        val addresses = Dns.SYSTEM.lookup(hostname)
        return when(mode) {
            IpvMode.SYSTEM -> addresses
            // sortedBy is stable and false sorts before true, so IPv6 addresses come first while
            // each family keeps the system order; IPV4_FIRST mirrors this.
            IpvMode.IPV6_FIRST -> addresses.sortedBy { it is Inet4Address }
            IpvMode.IPV4_FIRST -> addresses.sortedBy { it is Inet6Address }
            IpvMode.IPV6_ONLY -> addresses.filterIsInstance<Inet6Address>()
            IpvMode.IPV4_ONLY -> addresses.filterIsInstance<Inet4Address>()
        }
    }
}
