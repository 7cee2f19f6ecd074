/*
 * Holds one shared OkHttp client for the app, built lazily when HttpClient() is invoked, using
 * whatever cache, timeouts and event-logging flag were stored beforehand. Setters called after
 * that first build don't change the existing client; they replace it with a copy rebuilt from
 * newBuilder(). Each request passes through CustomInterceptor, which adds default Cache-Control
 * and User-Agent headers and reports 400–503 responses to Crashlytics, and then through a
 * header-level logging interceptor. An optional CustomEventListener writes call, DNS and connect
 * events to logcat and to a file. The extension functions at the end turn OkHttp's enqueue
 * callbacks into suspend functions and detect responses served from the cache.
 */
package com.tallevel.grdroid.net

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.log.Log
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CipherSuite
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Invocation

object HttpClient {
    /**
     * When set, this is used instead of the system user agent for requests that have no User-Agent
     * header of their own.
     */
    var customUserAgent: String? = null

    private const val TAG = "OkHttpClient"
    /**
     * Stays null until invoke() runs; after that, each setter swaps in a newly built client
     * instead of changing this one.
     */
    private var httpClient: OkHttpClient? = null
    private var cache: Cache? = null
    /**
     * Held in milliseconds; null keeps OkHttp's default timeout.
     */
    private var connectTimeout: Long? = null
    private var readTimeout: Long? = null
    private var enableEventListener = false
    var networkIsAvailable: Boolean = true

    /**
     * Builds the client only on the first call, so it picks up any cache, timeouts or event
     * logging set before then; returning the object itself lets callers chain .client.
     */
    operator fun invoke(): HttpClient {
        if (httpClient == null) {
            val logging = HttpLoggingInterceptor {
                Log.d(TAG, it)
            }
            logging.level = HttpLoggingInterceptor.Level.HEADERS

            val builder = OkHttpClient.Builder()
            // Added before the logging interceptor, so the logged headers already include the
            // Cache-Control and User-Agent headers that CustomInterceptor adds.
            builder.addInterceptor(CustomInterceptor())
            builder.addInterceptor(logging)
            builder.cache(cache)
            if (enableEventListener) {
                builder.eventListener(CustomEventListener())
            }
            connectTimeout?.let {
                builder.connectTimeout(it, TimeUnit.MILLISECONDS)
            }
            readTimeout?.let {
                builder.readTimeout(it, TimeUnit.MILLISECONDS)
            }
            httpClient = builder.build()
        }
        Log.d(TAG, if (cache == null) "Cache no habilitado" else "Cache habilitado")
        return this
    }

    fun setUpCache(cacheLocation: File) {
        // 150 * 1024 is an Int (153,600), then multiplying by 1024L gives 157,286,400 bytes, a 150
        // MiB disk cache.
        cache = Cache(cacheLocation, 150 * 1024 * 1024.toLong())
        // Rebuilds only if a client already exists; otherwise invoke() applies the stored cache
        // later.
        httpClient?.let {
            httpClient = it.newBuilder().cache(cache!!).build()
        }
    }

    /**
     * Configura el tiempo de espera de conexión en milisegundos.
     */
    fun setConnectTimeout(timeoutMilliseconds: Long) {
        Log.d(
            TAG,
            "set connect timeout to $timeoutMilliseconds seconds"
        )
        // The value is stored even when no client exists yet, so the first invoke() still applies
        // it.
        connectTimeout = timeoutMilliseconds
        var newClient: OkHttpClient?
        httpClient?.let {
            Log.d(
                TAG,
                "http client rebuilt with new timeout"
            )
            newClient = it.newBuilder()
                .connectTimeout(timeoutMilliseconds, TimeUnit.MILLISECONDS)
                .build()
            httpClient = newClient
        }
    }

    /**
     * Configura el tiempo de espera de lectura en milisegundos
     */
    fun setReadTimeout(timeoutMilliseconds: Long) {
        Log.d(
            TAG,
            "set read timeout to $timeoutMilliseconds seconds"
        )
        readTimeout = timeoutMilliseconds
        httpClient?.let {
            Log.d(
                TAG,
                "http client rebuilt with new timeout"
            )
            httpClient = it.newBuilder()
                .readTimeout(timeoutMilliseconds, TimeUnit.MILLISECONDS)
                .build()
        }
    }

    fun enableEventLoggingToFile(enable: Boolean) {
        enableEventListener = enable
        var newClient: OkHttpClient?
        httpClient?.let {
            // Disabling installs a listener with no overrides, and the base EventListener
            // callbacks do nothing, so event logging stops.
            newClient = if(enable) {
                it.newBuilder()
                    .eventListener(CustomEventListener())
                    .build()
            } else {
                it.newBuilder()
                    .eventListener(EmptyEventListener())
                    .build()
            }

            httpClient = newClient
        }

    }

    @get:Throws(IllegalStateException::class)
    val client: OkHttpClient
    get() {
        if (httpClient == null) {
            Log.e(
                TAG,
                "OkHttpClient was not initialized. Do not call getClient() directly, but after invoking HttpClient."
            )
        }
        // Reading this before invoke() has ever run logs an error and then throws.
        return httpClient
            ?: throw UninitializedPropertyAccessException("lateinit property httpClient has not been initialized")
    }

    val userAgent: String
        get() = try {
            // The fixed fallback string is used only if reading the system property throws.
            System.getProperty("http.agent")
        } catch (e: Exception) {
            "okhttp/Android"
        }


    class CustomInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val userAgentHeader = chain.request().header("User-Agent")
            val request = chain.request().newBuilder()
            var response: Response? = null
            // Retrofit tags the requests it creates with an Invocation; a plain OkHttp request has
            // no such tag, so it always gets the default Cache-Control header.
            val tag = chain.request().tag(Invocation::class.java)
            val method: Method? = tag?.method()
            val annotation =
                method?.getAnnotation(RemoveCacheControlFromRequest::class.java)
            if (annotation == null) {
                // Allows a cached response to be reused for up to 180 seconds, that is, three
                // minutes.
                request.addHeader("Cache-Control", "max-age=180")
            }
            // A User-Agent the caller already set is kept as it is; the custom value is preferred
            // over the system one.
            if (userAgentHeader == null) {
                request.addHeader(
                    "User-Agent",
                    customUserAgent ?: userAgent
                )
            }

            // The request with the added headers goes down the chain, but the report below uses
            // the original request's URL and method.
            response = chain.proceed(request.build())
            
            // The range is inclusive: a 404 or a 503 is reported, but a 504 or a 3xx is not, and
            // the response is returned unchanged in every case.
            if (response.code in 400..503) {
                // Enviamos el reporte a firebase 
                val path = chain.request().url.toString()
                val e = HttpException(path, chain.request().method, response.code)
                Firebase.crashlytics.recordException(e)
            }

            return response
        }

        private fun printTlsAndCipherSuiteInfo(response: Response?) {
            var tlsVersion: String? = null
            var cipherSuite: CipherSuite? = null
            val handshake = response?.handshake
            if(handshake != null) {
                cipherSuite = handshake.cipherSuite
                tlsVersion = handshake.tlsVersion.toString()

                Log.v(TAG, "TLS: $tlsVersion, CipherSuite: $cipherSuite")
            }
        }
    }

    class EmptyEventListener : EventListener() {

    }

    /**
     * Each callback writes the same line to logcat and to the log file, tab-separated from the URL
     * or address.
     */
    class CustomEventListener : EventListener() {
        companion object {
            const val TAG = "CustomEventListener"
        }

        override fun callStart(call: Call) {
            Log.d(TAG, "callStart.\t" + call.request().url)
            Log.logToFile("callStart.\t" + call.request().url)
        }

        override fun callEnd(call: Call) {
            Log.d(TAG, "callEnd.\t" + call.request().url)
            Log.logToFile("callEnd.\t" + call.request().url)
        }

        override fun callFailed(call: Call, ioe: IOException) {
            Log.d(TAG, "callFailed.\t" + call.request().url + " " + ioe)
            Log.logToFile("callFailed.\t" + call.request().url + " " + ioe)
        }

        override fun dnsStart(call: Call, domainName: String) {
            Log.d(TAG, "dnsStart.\t$domainName")
            Log.logToFile("dnsStart.\t$domainName")
        }

        override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
            Log.d(TAG, "dnsEnd.\t$domainName")
            Log.logToFile("dnsEnd.\t$domainName")
        }

        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
            Log.d(TAG, "connectStart.\t$inetSocketAddress")
            Log.logToFile("connectStart.\t$inetSocketAddress")
        }

        override fun connectEnd(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?
        ) {
            Log.d(TAG, "connectEnd.\t$inetSocketAddress")
            Log.logToFile("connectEnd.\t$inetSocketAddress")
        }

        override fun connectFailed(
            call: Call,
            inetSocketAddress: InetSocketAddress,
            proxy: Proxy,
            protocol: Protocol?,
            ioe: IOException
        ) {
            Log.d(TAG, "connectFailed.\t$inetSocketAddress")
            Log.logToFile("connectFailed.\t$inetSocketAddress")
        }
    }

}

/**
 * Resumes once OkHttp's callback fires; cancelling the waiting coroutine does not cancel the
 * OkHttp call.
 */
suspend fun Call.await(): Response {
    return suspendCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })
    }
}

/**
 * Unlike await(), cancelling the coroutine here also cancels the OkHttp call.
 */
suspend fun Call.awaitCancellable(): Response {
    return suspendCancellableCoroutine { continuation ->
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                continuation.resume(response)
            }
        })

        continuation.invokeOnCancellation {
            cancel()
        }
    }
}

fun Response.comesFromCache(): Boolean {
    // True for a response served purely from the disk cache (no networkResponse), and for a cached
    // entry the server revalidated with 304 Not Modified.
    return networkResponse == null && cacheResponse != null || networkResponse?.code == 304
}
