/*
 * Downloads a URL over HTTP with OkHttp and passes the response stream to a subclass's
 * handleResult, which parses it and fills a result map. Callers configure an instance through
 * chained setters for headers, body and content type, which return this cast to T, and then call
 * sync() or async(). sync() blocks, stores the outcome in success and hands a copy of the map to
 * notifyResult, which calls mDownloadListener on the main thread. async() enqueues the call and
 * reports to the listener passed to it, also on the main thread. A non-empty body makes the
 * request a POST; otherwise it is a GET.
 */
package com.tallevel.grdroid.net

import android.content.Context
import android.widget.Toast

import androidx.core.util.Pair

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

import java.io.IOException
import java.io.InputStream
import java.util.zip.GZIPInputStream
import java.util.zip.ZipInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONException
import org.xml.sax.SAXException

/**
 * Clase para generar descargas a través de la red. Tiene dos métodos de operación: sync() y async().
 * Soporta gzip.
 *
 * Base para los diferentes tipos de descarga posible.
 */
abstract class Downloader<T> {
    /**
     * Set only by async() when it gets a non-null tag, and then kept, so later sync() or async()
     * calls on the same instance also put it under KEY_TAG.
     */
    private var mTag: Any? = null

    /**
     * Indica si el resultado de la descarga se procesó correctamente.
     */
    var success: Boolean = false
    /**
     * Receives the success flag and the map filled by handleResult, plus KEY_TAG and, from sync()
     * only, KEY_HTTP_STATUS.
     */
    fun interface DownloadListener {
        fun onDownloadReady(success: Boolean, downloadData: Map<String, Any?>)
    }
    /**
     * Used only by sync() through notifyResult. notifyResult clears it after one call, and sync()
     * clears it on a generic Exception, so it must be set again before each sync() whose result
     * should be delivered.
     */
    var mDownloadListener: DownloadListener? = null
    private var mConnectTimeoutMs = DEFAULT_TIMEOUT_MS
    private var mReadTimeoutMs = DEFAULT_TIMEOUT_MS
    /**
     * When this is null or empty per Utilities.isNullorEmpty, the request is a GET; otherwise it
     * is a POST using contentType.
     */
    private var mStrBody: String? = null
    /**
     * Entries are never removed, and OkHttp's addHeader appends rather than replaces. Adding the
     * same key twice therefore sends both values, and every later request from this instance
     * carries every header added so far.
     */
    private val mLstHeaders: MutableList<Pair<String, String>> = ArrayList()
    /**
     * toMediaTypeOrNull returns null for a string it cannot parse, and the POST body is then sent
     * without a media type.
     */
    private var contentType = "application/x-www-form-urlencoded"

    companion object {
        /**
         * These are matched against the URL, not the response headers. The gzip extension must end
         * the URL, while the zip extension may appear anywhere, so a URL like file.zip?v=2 is
         * still unzipped.
         */
        const val ZIP_EXTENSION = ".zip"
        const val GZIP_EXTENSION = ".gz"
        private const val DEFAULT_TIMEOUT_MS = 10000
        private const val TAG = "Downloader"
        /**
         * The base class writes these keys into the result map; subclasses add their own keys in
         * handleResult.
         */
        const val KEY_ERROR = "error"
        const val KEY_HTTP_STATUS = "httpstatus"
        const val KEY_TAG = "tag"

        const val H_USER_AGENT = "User-Agent"
        const val H_CONTENT_TYPE = "Content-Type"
        const val H_CONTENT_LENGTH = "Content-Length"
        const val H_ACCEPT_ENCODING = "Accept-Encoding"
        private const val REQUEST_METHOD_GET = "GET"
        private const val REQUEST_METHOD_POST = "POST"
        private const val EMPTY = ""
        private const val ENCODING_GZIP = "gzip"
        const val CONTENT_TYPE_APP_JSON = "application/json"

        /**
         * Para usarse con mensajes de error en red.
         */
        fun onError(context: Context?, runnable: Runnable? = null) {
            // Toast.makeText needs a thread with a Looper, normally the main thread. The runnable
            // runs right after show(), not after the toast disappears.
            Toast.makeText(
                context,
                "Error obteneniendo la información",
                Toast.LENGTH_LONG
            ).show()

            runnable?.run()
        }
    }

    /**
     * Clases hijas deberán de implementar este método y procesar el resultado tomando como input
     * la respuesta http proveniente de servidor.
     *
     * @param inputStream una referencia a la información descargada
     * @param downloadData datos de la descarga
     * @return true si el resultado se procesó correctamente
     */
    @Throws(IOException::class, JSONException::class, SAXException::class)
    protected abstract fun handleResult(
        inputStream: InputStream?,
        downloadData: HashMap<String, Any?>
    ): Boolean

    /**
     * The cast to T is unchecked and erased, so a wrong T only fails at the caller, where the
     * result is used as T.
     */
    fun addHeader(key: String, value: String): T {
        mLstHeaders.add(Pair<String, String>(key, value))
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun userAgent(userAgent: String): T {
        return addHeader(H_USER_AGENT, userAgent)
    }

    fun connectTimeout(connectTimeoutMs: Int): T {
        mConnectTimeoutMs = connectTimeoutMs
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun readTimeout(readTimeoutMs: Int): T {
        mReadTimeoutMs = readTimeoutMs
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    fun body(strBody: String?): T {
        mStrBody = strBody
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    /**
     * Permite colocar el content type que se necesite
     *
     * @param contentTypeString Content Type - Por defecto es x-www-form-urlencoded
     */
    fun contentType(contentTypeString: String) {
        // Returns nothing, so it ends a call chain. The value only matters for POST requests built
        // from body().
        contentType = contentTypeString
    }

    /**
     * Realiza la descarga de manera sincrona.
     *
     * @param url url a descargar
     * @param isCompressed si la respuesta comprimida (gz o zip) debe descomprimirse
     *
     * @return datos de la descarga
     */
    fun sync(url: String?, isCompressed: Boolean = false): Map<String, Any?> {
        // Each call gets a new map. handleResult writes into it, and it is both returned and
        // copied for the listener.
        val downloadData = HashMap<String, Any?>()
        // Reset before any work, so an early exception leaves false here instead of the previous
        // call's value.
        success = false
        Log.d(TAG, "Downloader.sync() url:$url")
        var response: Response? = null
        try {
            // A null or empty URL goes straight to the generic Exception handler. That handler
            // clears mDownloadListener, so nothing is delivered and the returned map is empty.
            if (Utilities.isNullorEmpty(url)) {
                throw Exception("Url null or empty, cannot perform download $")
            }

            /**
             * Datos relevantes
             */
            mTag?.let {
                downloadData[KEY_TAG] = it
            }

            val clientBuilder = url?.let {
                if (it.toHttpUrlOrNull() == null) {
                    // A URL that OkHttp cannot parse still reaches handleResult(null, ...), so the
                    // subclass can fill defaults. The exception that follows discards that call's
                    // return value, and success stays false.
                    handleResult(null, downloadData)
                    throw Exception("$it is a malformed url, returning null as response input stream.")
                }
                Request.Builder().url(it)
            }
            /**
             * Headers
             */
            if (mLstHeaders.isNotEmpty()) {
                for (pair in mLstHeaders) {
                    // clientBuilder cannot be null here, because a null or empty url has already
                    // thrown above.
                    clientBuilder!!.addHeader(pair.first as String, pair.second as String)
                }
            }

            //------------------- GET - POST ---------------------------------------------------//
            /**
             * GET or POST
             */
            if (!Utilities.isNullorEmpty(mStrBody)) {
                // Request.Builder methods change and return the same builder, so the returned
                // value is not needed.
                clientBuilder?.post(mStrBody!!.toRequestBody(contentType.toMediaTypeOrNull()))
            } else {
                clientBuilder?.get()
            }
            //-------------------- Datos y llamada ---------------------------------------------//

            /**
             * Material para el request
             */
            val request = clientBuilder?.build()
            // execute() blocks the calling thread, so on Android sync() must run off the main
            // thread. A new HttpClient() is built for every call.
            response = request?.let { HttpClient().client.newCall(it).execute() }

            //-------------------- Llamada ---------------------------------------------//
            val inputStream = if (url!!.endsWith(GZIP_EXTENSION) && isCompressed) {
                // Example: a URL ending in data.json.gz with isCompressed true is read through
                // GZIPInputStream, while the same URL with isCompressed false is passed on raw.
                // The GZIPInputStream constructor reads the header at once, so a body that is not
                // gzip throws IOException here.
                GZIPInputStream(response?.body?.byteStream())
            } else if (url.contains(ZIP_EXTENSION) && isCompressed) {
                ZipInputStream(response?.body?.byteStream()).apply {
                    // nextEntry moves to the first entry, so handleResult reads only the first
                    // file in the archive. An archive with no entries reads as empty.
                    nextEntry
                }
            } else {
                response?.body?.byteStream()
            }

            response?.let {
                downloadData[KEY_HTTP_STATUS] = it.code
                // Example: code 304 is below 400 and passes the stream to handleResult, while 404
                // or 500 calls handleResult(null, ...). In both cases success becomes whatever
                // handleResult returns.
                success = if (it.code < 400) {
                    handleResult(inputStream, downloadData)
                } else {
                    handleResult(null, downloadData)
                }
            } ?: run {
                handleResult(null, downloadData)
            }
            // Closing the wrapper also closes the body stream. The finally block closes the body
            // again, which covers paths that throw before this line.
            inputStream?.close()

        } catch (e: IOException) {
            Firebase.crashlytics.log("Downloader > sync > url = $url")
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "IOException download($url): " + e.message)
        } catch (e: JSONException) {
            Firebase.crashlytics.log("Downloader > sync > url = $url")
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "JSONException download($url): " + e.message)
        } catch (e: SAXException) {
            Firebase.crashlytics.log("Downloader > sync > url = $url")
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "SAXException download($url): " + e.message)
        } catch (e: Exception) {
            Firebase.crashlytics.log("Downloader > sync > url = $url")
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "Exception download($url): ${e.message} ${e.stackTraceToString()}")
            // With the listener cleared, the notifyResult call in finally sends nothing for
            // generic errors. The IO, JSON and SAX handlers above keep the listener, so it
            // receives success false.
            mDownloadListener = null
        } finally {
            response?.body?.close()
            // Runs on every path, including errors; success is false when handleResult was never
            // reached. The listener gets its own copy of the returned data.
            notifyResult(HashMap(downloadData))
        }
        // Returned right away, before the listener runs on the main thread. notifyResult clears
        // only its copy, not this map.
        return downloadData
    }

    /**
     * Descarga asíncrona con solo la url y el listener, que puede ir como lambda al final:
     * `async(url) { success, data -> }`.
     */
    fun async(url: String?, downloadListener: DownloadListener?) {
        // Passes no tag and fail false. async() has no isCompressed option.
        async(url, downloadListener, null, false)
    }

    /**
     * Realiza la descarga de manera asincrona.
     *
     * @param url url a descargar
     * @param downloadListener recibe el resultado de la descarga
     * @param tag dato que se agrega al resultado
     * @param fail fuerza un error
     */
    fun async(
        url: String?,
        downloadListener: DownloadListener? = null,
        tag: Any? = null,
        fail: Boolean = false
    ) {
        // A null tag keeps the earlier mTag instead of clearing it.
        if (tag != null) {
            mTag = tag
        }
        Log.d(TAG, "Downloader.async() url:$url")

        // This map is filled on the OkHttp callback thread and then read on the main thread by the
        // listener.
        val downloadData = HashMap<String, Any?>()

        try {
            /**
             * Solo para probar
             */
            if (fail) {
                // fail true skips the request and goes to the generic handler, which reports false
                // to the listener.
                throw Exception("TEST FAIL")
            }

            if (Utilities.isNullorEmpty(url)) {
                throw Exception("Url null or empty, cannot perform download $")
            }
            mTag?.let {
                downloadData[KEY_TAG] = it
            }
            val clientBuilder = url?.let {
                if (it.toHttpUrlOrNull() == null) {
                    handleResult(null, downloadData)
                    // The listener gets false along with whatever handleResult(null, ...) put into
                    // the map.
                    throw Exception("$it is a malformed url, returning null as response input stream.")
                }
                Request.Builder().url(it)
            }
            /**
             * Headers
             */
            if (mLstHeaders.isNotEmpty()) {
                for (pair in mLstHeaders) {
                    clientBuilder!!.addHeader(pair.first as String, pair.second as String)
                }
            }

            //------------------- GET - POST ---------------------------------------------------//
            /**
             * GET or POST
             */
            Log.d(TAG, "Downloader.async() mStrBody:" + mStrBody)
            if (!Utilities.isNullorEmpty(mStrBody)) {
                clientBuilder?.post(mStrBody!!.toRequestBody(contentType.toMediaTypeOrNull()))
            } else {
                clientBuilder?.get()
            }
            //------------------- Datos y llamada ----------------------------------------//
            /**
             * Material para el request
             */
            val request = clientBuilder?.build()
            if (request != null) {
                // enqueue returns at once and the callback runs on an OkHttp worker thread, so
                // handleResult parses off the main thread.
                val client = HttpClient().client

                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Log.e(TAG, "Error " + e.message)
                        Firebase.crashlytics.log("Downloader>async>enqueue>onFailure: url = $url")
                        Firebase.crashlytics.recordException(e)
                        // Every callback path posts to Dispatchers.Main, so listeners can touch
                        // views.
                        CoroutineScope(Dispatchers.Main).launch {
                            downloadListener?.onDownloadReady(false, downloadData)
                        }
                    }

                    @Throws(IOException::class)
                    override fun onResponse(call: Call, response: Response) {
                        // use closes the response, and with it the body stream, after handleResult
                        // returns. A subclass must not keep the stream for later reads.
                        response.use {
                            // isSuccessful means 200 to 299, which is stricter than sync()'s
                            // below-400 rule. On failure handleResult is not called.
                            if (!it.isSuccessful) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    downloadListener?.onDownloadReady(false, downloadData)
                                }
                            } else {
                                // Unlike sync(), decompression here depends only on the URL. Any
                                // URL that ends in .gz or contains .zip is unpacked.
                                val inputStream = if (url!!.endsWith(GZIP_EXTENSION)) {
                                    GZIPInputStream(it.body?.byteStream())
                                } else if (url.contains(ZIP_EXTENSION)) {
                                    ZipInputStream(it.body?.byteStream()).apply {
                                        nextEntry
                                    }
                                } else {
                                    it.body?.byteStream()
                                }
                                // The outer try has already exited when this callback runs, so
                                // exceptions from the subclass have to be caught here.
                                val result = try {
                                    handleResult(inputStream, downloadData)
                                } catch (e: Exception) {
                                    Log.e(TAG, "Exception download($url): " + e.message)
                                    Firebase.crashlytics.log("Downloader>async>enqueue>onResponse: url = $url")
                                    Firebase.crashlytics.recordException(e)
                                    false
                                }
                                CoroutineScope(Dispatchers.Main).launch {
                                    downloadListener?.onDownloadReady(result, downloadData)
                                }
                            }
                        }
                    }
                })
            }
        } catch (e: IOException) {
            Log.e(TAG, "IOException download($url): " + e.message)
            Firebase.crashlytics.log("Downloader > url = $url")
            Firebase.crashlytics.recordException(e)
        } catch (e: JSONException) {
            Log.e(TAG, "JSONException download($url): " + e.message)
            Firebase.crashlytics.log("Downloader > url = $url.")
            Firebase.crashlytics.recordException(e)
        } catch (e: SAXException) {
            Log.e(TAG, "SAXException download($url): " + e.message)
            Firebase.crashlytics.log("Downloader > url = $url")
            Firebase.crashlytics.recordException(e)
        } catch (e: Exception) {
            Log.e(TAG, "Exception download($url): ${e.message} ${e.stackTraceToString()}")
            Firebase.crashlytics.log("Downloader > url = $url")
            Firebase.crashlytics.recordException(e)
            // This call runs on the caller's thread, unlike the callback paths. The IO, JSON and
            // SAX handlers above only log and never notify the listener.
            downloadListener?.onDownloadReady(false, downloadData)
        }
    }

    /**
     * Método para notificar la descarga.
     */
    open fun notifyResult(downloadData: MutableMap<String, Any?>) {
        // The method is open, so an override replaces both the main-thread delivery and the
        // clearing of the listener.
        CoroutineScope(Dispatchers.Main).launch {
            Log.i(TAG, "notifyResult() mDownloadListener: $mDownloadListener")
            // Runs on the main thread after sync() has returned. The listener fires at most once
            // per assignment because it is cleared here.
            mDownloadListener?.run {
                onDownloadReady(success, downloadData)
                mDownloadListener = null
                // Clears the copy that sync() handed in, not the map that sync() returned.
                downloadData.clear()
            }
        }
    }

    protected fun inputStreamToString(inputStream: InputStream?): String {
        // Reads the whole stream into memory and decodes it as UTF-8 whatever the response
        // charset. A null stream gives an empty string.
        return inputStream?.run {
            readBytes().toString(Charsets.UTF_8)
        } ?: ""
    }
}
