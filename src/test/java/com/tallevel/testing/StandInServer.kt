package com.tallevel.testing

import com.tallevel.stubserver.StubServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in news server (stubs/server) on a free port for one test class, and routes the
 * requests the app makes to the address its settings name (127.0.0.1:8780) to that port through the
 * JVM's ProxySelector (installed once: HTTP clients built earlier keep the same selector), so test
 * runs side by side don't share a port. `base` is the settings' address.
 */
class StandInServer : ExternalResource() {
    val base = "http://127.0.0.1:${StubServer.DEFAULT_PORT}"
    val port get() = current

    /** The paths the app has asked of the stand-in so far, in order. */
    val requests: List<String> get() = StubServer.requests(current)

    override fun before() {
        current = StubServer.start(0)
        synchronized(Companion) {
            if (ProxySelector.getDefault() !== Routing) ProxySelector.setDefault(Routing)
            // Once a JVM (the factory outlives the test's sandbox); it keeps no state of its own.
            if (System.getProperty(HTTPS_SET) == null) {
                val builtIn = URL("https://localhost/")
                URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") StandInHttps(builtIn) else null }
                System.setProperty(HTTPS_SET, "1")
            }
        }
    }

    override fun after() {
        StubServer.stop(current)
    }

    private object Routing : ProxySelector() {
        override fun select(uri: URI): List<Proxy> =
            if (uri.host == "127.0.0.1" && uri.port == StubServer.DEFAULT_PORT) {
                listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", current)))
            } else listOf(Proxy.NO_PROXY)

        override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) = Unit
    }

    /** https to the stand-in's address goes over HTTP (through [Routing]); other hosts keep the JDK's https. */
    private class StandInHttps(private val builtIn: URL) : URLStreamHandler() {
        override fun openConnection(u: URL): URLConnection =
            if (u.host == "127.0.0.1" && u.port == StubServer.DEFAULT_PORT) URL("http", u.host, u.port, u.file).openConnection()
            else URL(builtIn, u.toExternalForm()).openConnection()
    }

    companion object {
        @Volatile private var current = 0
        private const val HTTPS_SET = "standin.https"
    }
}
