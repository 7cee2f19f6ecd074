/*
 * A deprecated singleton of networking helpers. It joins ContentValues into ampersand-separated
 * form bodies, copies HTTP responses into files or byte arrays, opens PDF connections, and
 * downloads XML or JSON. The asynchronous downloadXML overloads build an XmlDownloader on the IO
 * dispatcher, fetch there, feed the "xmlResponse" string to a SAX ContentHandler and post the
 * outcome to a DownloadListener on the main dispatcher. The downloadSyncXML variants do the same
 * work on the caller's thread and return the outcome. The only mutable state is the timeout, set
 * by setConectionsTiemout and read only by getPdfFileStream, so it must be set before a PDF
 * connection is opened to take effect.
 */
package com.tallevel.grdroid.conexion

import android.content.ContentValues
import android.text.TextUtils
import android.util.Xml
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.parsers.JSONParser
import com.tallevel.grdroid.utilerias.Utilities
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Request
import org.json.JSONObject
import org.xml.sax.ContentHandler
import org.xml.sax.SAXException

@Deprecated(message = "Use net package classes")
object Net {
    private const val TIMEOUT_DEFAUT = 10000
    private const val ONE_KB = 1024
    /**
     * Milliseconds, starting at 10000; shared by every getPdfFileStream call until
     * setConectionsTiemout changes it.
     */
    private var timeout = TIMEOUT_DEFAUT

    const val ACCEPT_ENCODING = "Accept-Encoding"
    const val CONTENT_LENGTH = "Content-Length"
    const val CONTENT_TYPE = "Content-Type"
    const val USER_AGENT = "User-Agent"
    const val ENCODING_GZIP: String = "gzip"

    private const val TAG = "Net"

    /**
     * Writes each entry as name=value in the order valueSet yields them, with no URL encoding. A
     * name that Utilities.isNullorEmpty rejects contributes only its value, and a null value is
     * written as nothing. For example, a=1 and b=null give "a=1&b=", with the pair order following
     * the set.
     */
    fun buildParams(params: ContentValues): String {
        val sRet: String

        val responseData: StringBuilder = StringBuilder(128)
        var name: String?
        var value: Any?

        var addPrefix = true

        for (nameValue in params.valueSet()) {
            name = nameValue.key
            value = nameValue.value
            // Only the first entry skips the separator, so "&" sits between entries and never at
            // either end.
            if (addPrefix) {
                addPrefix = false
            } else {
                responseData.append("&")
            }

            if (!Utilities.isNullorEmpty(name)) {
                responseData.append(name)
                responseData.append("=")
            }
            if (value == null) value = ""
            responseData.append(value)
        }
        sRet = responseData.toString()

        return sRet
    }

    // if input is empty return new object; a trailing unpaired name is ignored
    @JvmStatic
    fun buildContentValues(vararg nameValuePair: String?): ContentValues {
        val values = ContentValues()
        var i = 0
        // Positions 0, 2, 4 and so on are names and the next position is their value. For
        // ("a","1","b") the loop stores a=1, then stops because 3 is not below 3. A repeated name
        // keeps its last value.
        while (i + 1 < nameValuePair.size) {
            values.put(nameValuePair[i], nameValuePair[i + 1])
            i += 2
        }
        return values
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadFile(fos: FileOutputStream, url: String?) {
        // This is a blocking OkHttp call, so it runs on the caller's thread. A non-success status
        // becomes an IOException, and the body is copied to fos in 1 KB chunks. The method closes
        // fos on success and on IOException, so the caller must not write to it afterwards.
        val request = Request.Builder()
            .url(url!!)
            .build()
        try {
            HttpClient().client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                val ins = response.body?.byteStream()
                val buffer = ByteArray(ONE_KB)
                // read the stream and write result to disk
                if (ins != null) {
                    while (true) {
                        val bytesRead = ins.read(buffer)
                        // A negative count means end of stream. A zero-byte read just loops again.
                        if (bytesRead < 0)
                            break
                        fos.write(buffer, 0, bytesRead)
                    }
                    ins.close()
                }
                fos.close()
            }
        } catch (e: IOException) {
            Log.e(TAG, "Could not downloadFile($fos, $url), closing FileOutputStream")
            fos.close()
            throw e
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks. A null stream, or any exception while reading,
     * yields an empty array. When the stream is non-null, both it and the buffer are closed in
     * every case.
     */
    @JvmStatic
    fun getStreamAsBytes(inputStream: InputStream?): ByteArray {
        val byteChunk = ByteArray(ONE_KB)
        var responseBytes = ByteArray(0)
        var n: Int
        val baos = ByteArrayOutputStream()
        if (inputStream != null) {
            try {
                n = inputStream.read(byteChunk)
                while (n >= 0) {
                    baos.write(byteChunk, 0, n)
                    n = inputStream.read(byteChunk)
                }
                // Assigned only after the loop finishes, so a failure partway through returns an
                // empty array rather than partial bytes.
                responseBytes = baos.toByteArray()
            } catch (e: Exception) {
                Log.w(TAG, "Ex getting stream as bytes " + e.message)
            } finally {
                // close the write stream
                try {
                    baos.close()
                    inputStream.close()
                } catch (e: IOException) {
                    Log.w(TAG, "IOE closing buffer " + e.message)
                }
            }
        }
        return responseBytes
    }

    // The config's timeout_ws (its only caller, SplashActivity) is in seconds; timeout is in ms.
    fun setConectionsTiemout(timeout: Int) {
        // For example, 15 becomes 15000 ms. Inputs above about 2147483 overflow Int, because the
        // multiplication is not checked.
        this.timeout = timeout * 1000
    }

    /**
     * Connects with the shared timeout for both connect and read. It returns null, after
     * disconnecting, when the server declares a content type that lacks "pdf". A missing or empty
     * content type is accepted. The returned connection is still open, and the caller owns it. A
     * non-HTTP URL fails the cast with ClassCastException.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getPdfFileStream(url: String?): URLConnection? {
        var connection: HttpURLConnection? = null
        val address = URL(url)

        connection = address.openConnection() as HttpURLConnection
        if (connection != null) {
            connection.connectTimeout = timeout
            connection.readTimeout = timeout
            connection.connect()
            val contentType = connection.contentType
            if (!TextUtils.isEmpty(contentType)) {
                // The substring test is case-sensitive, so "application/pdf" passes and
                // "application/PDF" is rejected.
                if (!contentType.contains("pdf")) {
                    connection.disconnect()
                    return null
                }
            }
        }
        return connection
    }


    @JvmStatic
    fun downloadXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler?,
        params: ContentValues?,
        userAgent: String?,
        contentType: String?,
        listener: DownloadListener?
    ) {
        // Each call starts a new scope tied to no lifecycle, so the download cannot be cancelled
        // and outlives its caller. The method returns at once. Optional settings are applied only
        // when non-null.
        CoroutineScope(Dispatchers.IO).launch {
            val downloader = XmlDownloader()
            Log.d(TAG, "downloadXML() url:$url|contentType:$contentType|params:$params")
            //set optional downloader properties
            encoding?.let { downloader.encoding(it) }
            userAgent?.let { downloader.userAgent(it) }
            params?.let { downloader.body(buildParams(it)) }
            contentType?.let { downloader.contentType(it) }

            // Blocks this IO thread until the download finishes. When the map has no string under
            // "xmlResponse", parsing is skipped.
            val result = downloader.sync(url)
            val response = result["xmlResponse"] as String?
            try {
                response?.let { xml ->
                    handler?.let {
                        Xml.parse(xml, it)
                        Log.d(TAG, "response:$xml")
                    }
                }
                // Reports true even when no response arrived or there is no handler, because only
                // a SAXException switches the result to false. Any other exception ends the
                // coroutine without calling the listener.
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(true)
                }
            } catch (e: SAXException) {
                Log.e(TAG, "downloadXML() SAXException: ${e.message}")
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(false)
                }
            }
        }
    }

    /**
     * Same flow as the overload above, minus the content type and minus logging of the response
     * body.
     */
    @JvmStatic
    fun downloadXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler?,
        params: ContentValues?,
        userAgent: String?,
        listener: DownloadListener?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val downloader = XmlDownloader()
            Log.d(TAG, "downloadXML() url:$url|userAgent:$userAgent|params:$params")
            //set optional downloader properties
            encoding?.let { downloader.encoding(it) }
            userAgent?.let { downloader.userAgent(it) }
            params?.let { downloader.body(buildParams(it)) }

            val result = downloader.sync(url)
            val response = result["xmlResponse"] as String?
            try {
                response?.let { xml -> handler?.let { Xml.parse(xml, it) } }
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(true)
                }
            } catch (e: SAXException) {
                Log.e(TAG, "downloadXML() SAXException: ${e.message}")
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(false)
                }
            }
        }
    }


    /**
     * Sends no body. A parse failure is also recorded to Crashlytics before false is reported.
     */
    @JvmStatic
    fun downloadXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler?,
        cstmUserAgent: String?,
        listener: DownloadListener?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val downloader = XmlDownloader()
            Log.d(TAG, "downloadXML() url:$url|cstmUserAgent:$cstmUserAgent")
            //set optional downloader properties
            encoding?.let { downloader.encoding(it) }
            cstmUserAgent?.let { downloader.userAgent(it) }

            val result = downloader.sync(url)
            val response = result["xmlResponse"] as String?
            try {
                response?.let { xml -> handler?.let { Xml.parse(xml, it) } }
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(true)
                }
            } catch (e: SAXException) {
                Log.e(TAG, "downloadXML() SAXException: ${e.message}")
                Firebase.crashlytics.recordException(e)
                CoroutineScope(Dispatchers.Main).launch {
                    listener?.onXMLReady(false)
                }
            }
        }
    }

    @JvmStatic
    fun downloadXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler?,
        listener: DownloadListener?
    ): CancellableRequest {
        // The lambda's `it` is the CancellableRequest itself. The result is posted to it.listener
        // when the parse finishes, not to the captured parameter. Unlike the other overloads, a
        // null response reports false.
        val request = CancellableRequest( {
                CoroutineScope(Dispatchers.IO).launch {
                    val downloader = XmlDownloader()
                    Log.d(TAG, "downloadXML() url:$url}")
                    //set optional downloader properties
                    encoding?.let { downloader.encoding(it) }

                    val result = downloader.sync(url)
                    val response = result["xmlResponse"] as String?
                    try {
                        response?.let { Xml.parse(it, handler) }
                        CoroutineScope(Dispatchers.Main).launch {
                            it.listener?.onXMLReady(response != null)
                        }
                    } catch (e: SAXException) {
                        CoroutineScope(Dispatchers.Main).launch {
                            it.listener?.onXMLReady(false)
                        }
                        Firebase.crashlytics.recordException(e)
                        Log.e(TAG, "downloadXML() SAXException: ${e.message}")
                    }
                }
            }, listener)
        return request

    }

    /**
     * Runs entirely on the caller's thread. It returns true only when a response arrived and
     * parsed without a SAXException. Exceptions from sync propagate to the caller.
     */
    @JvmStatic
    fun downloadSyncXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler
    ): Boolean {
        val downloader = XmlDownloader()
        //set optional downloader properties
        encoding?.let { downloader.encoding(it) }

        val result = downloader.sync(url)
        val response = result["xmlResponse"] as String?
        return response?.let {
            try {
                Xml.parse(it, handler)
                // Exits the let block with true, skipping the false that follows the catch.
                return@let true
            } catch (e: SAXException) {
                Log.e(TAG, "Failed to parse xml downloaded from $url")
            }
            false
        } ?: false
    }

    @Deprecated( message = "Use XmlDownloader from net package")
    @JvmStatic
    fun downloadSyncXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler,
        values: ContentValues?,
        userAgent: String?
    ): Boolean {
        Log.d(TAG, "downloadSyncXML() method from Net class. Do not use")
        // Unlike the overload above, this one catches any parsing exception, not just
        // SAXException, and records it to Crashlytics.
        val downloader = XmlDownloader()
        //set optional downloader properties
        userAgent?.let { if (it.isNotEmpty()) downloader.userAgent(it) }

        val result = downloader.body(values?.let { buildParams(it) })
            .sync(url)
        val response = result["xmlResponse"] as String?
        response?.let {
            try {
                Xml.parse(it, handler)
            } catch (e: SAXException) {
                Log.e(TAG, "SAXException: ${e.message}")
                Firebase.crashlytics.recordException(e)
                return false
            } catch (e: Exception) {
                Log.e(TAG, "Exception: ${e.message}")
                Firebase.crashlytics.recordException(e)
                return false
            }
        }

        // Also reached when no response was received, so true here means no parse failure, not a
        // successful download.
        return true
    }

    /**
     * The blocking work and the return value come from DownloadJSON. Whether results go into a
     * JSONObject or through a JSONParser depends on which constructor overload is chosen. The last
     * argument is always null.
     */
    @JvmStatic
    fun downloadSyncJSON(url: String?, params: JSONObject?, response: JSONObject?): Boolean {
        val j = DownloadJSON(url, params, response, null)
        return j.download()
    }

    @JvmStatic
    fun downloadSyncJSON(url: String?, params: JSONObject?, parser: JSONParser?): Boolean {
        val j = DownloadJSON(url, params, parser, null)
        return j.download()
    }
}
