/*
 * Groups the share module's helpers: checking whether an app package is installed, opening HTTP
 * connections, string and list checks, screen size and density, tag lookup, building
 * ContentValues, copying files and reading streams into bytes. getConnection decides between GET
 * and POST from its params and, for POST, form-encodes them with buildParams and writes the body
 * before returning. The only shared state is the cached density, which keeps the first value it
 * reads for the life of the process.
 */
package com.tallevel.grshare

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.util.Log
import android.util.Xml
import android.view.Display
import android.view.WindowManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.net.URLEncoder
import org.xml.sax.ContentHandler

object Util {
    val TAG = "Share-Util"

    val CONTENT_TYPE: String = "Content-type"
    val USER_AGENT: String = "User-Agent"
    val ENCODING_BASE64 = "base64"
    val ACCEPT_HEADER: String = "Accept"

    /**
     * A value of 0.0 means the density has not been read yet.
     */
    private var density = 0.0
    /**
     * In milliseconds, applied to both the connect and the read timeout.
     */
    private val TIMEOUT_CONECTIONS = 6000
    private val REQUEST_METHOD_GET = "GET"
    private val REQUEST_METHOD_POST = "POST"

    fun isPackageInstalled(context: Context, packagename: String?): Boolean {
        try {
            val packageManager = context.packageManager
            // A null name is looked up as an empty string; a missing package ends in the ignored
            // catch and gives false.
            packageManager.getPackageInfo(packagename ?: "", PackageManager.GET_ACTIVITIES)
            return true
        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (re: RuntimeException) {
            Log.e(TAG, "RE " + re.message)
        }
        return false
    }

    internal fun downloadXML(
        url: String?,
        encoding: Xml.Encoding?,
        handler: ContentHandler?,
        tempPath: String?,
        listener: DownloadXML.DownloadListener?
    ) {
        val down = DownloadXML(url, encoding, handler, tempPath, listener)
        down.start()
    }

    @Throws(MalformedURLException::class, IOException::class)
    fun getConnection(url: String?): HttpURLConnection {
        // With no params this is a GET with the default timeout and no extra headers.
        return getConnection(url, null, null, null)
    }

    @Throws(IOException::class)
    fun getConnection(
        url: String?, params: ContentValues?,
        userAgent: String?, contentType: String?): HttpURLConnection {
        return getConnection(url, params, userAgent, contentType, TIMEOUT_CONECTIONS)
    }

    @Throws(IOException::class)
    fun getConnection(
        url: String?, params: ContentValues?,
        userAgent: String?, contentType: String?,
        time_out: Int, accept: String? = null): HttpURLConnection {
        val urlObj = URL(url)
        val conn = urlObj.openConnection() as HttpURLConnection

        conn.connectTimeout = time_out
        conn.readTimeout = time_out

        if (userAgent!=null) {
            conn.setRequestProperty(USER_AGENT, userAgent)
        }
        // A blank content type is skipped, while any non-null user agent is sent, even an empty
        // one.
        if (!isNullorEmpty(contentType)) {
            conn.setRequestProperty(CONTENT_TYPE, contentType)
        }
        if (!accept.isNullOrBlank()) {
            conn.setRequestProperty(ACCEPT_HEADER, accept)
        }
        conn.doInput = true
        // An empty ContentValues counts as no params, so the request stays a GET.
        val isPost = params != null && params.size() > 0
        val method = if (isPost) REQUEST_METHOD_POST else REQUEST_METHOD_GET
        conn.requestMethod = method

        if (isPost) {
            val output: OutputStream?
            val bytes: ByteArray?

            val sParams = buildParams(params!!)
            // The body's UTF-8 byte length fixes the streaming size; for example "a=1" gives 3
            // bytes and Content-Length 3.
            bytes = sParams.toByteArray(Charsets.UTF_8)
            conn.doOutput = true
            conn.setRequestProperty("Content-Length", bytes.size.toString())
            conn.setFixedLengthStreamingMode(bytes.size)

            // Getting the output stream connects, so the POST body has already been sent when the
            // connection is returned; the caller reads the response and then calls disconnect.
            output = conn.outputStream
            output.write(bytes, 0, bytes.size)
            output.flush()
            output.close()
        }

        return conn
    }

    /**
     * A null or non-HTTP connection is left as it is.
     */
    fun disconnect(conn: URLConnection?) {
        if (conn is HttpURLConnection) {
            conn.disconnect()
        }
    }

    @Throws(UnsupportedEncodingException::class)
    private fun buildParams(params: ContentValues): String {
        val sParams = StringBuilder()
        var isFirst = true

        // Pairs are joined in valueSet iteration order. For example, a="1 y 2" and b=null give
        // "a=1+y+2&b=". Values are URL-encoded; names are appended as they are.
        for (entry in params.valueSet()) {
            val name = entry.key
            val value = entry.value
            val sValue: String

            if (isFirst) {
                isFirst = false
            } else {
                sParams.append("&")
            }
            sParams.append(name)
            // A blank name gets no "=", so only its value is appended, unencoded: it is the whole
            // body (Share sends its JSON this way).
            if (!isNullorEmpty(name)) {
                sParams.append("=")
            }

            sValue = value?.toString() ?: ""
            sParams.append(if (isNullorEmpty(name)) sValue else URLEncoder.encode(sValue, "UTF-8"))
        }
        return sParams.toString()
    }

    fun isNumeric(number: String?): Boolean {
        if (number != null) {
            try {
                number.toDouble()
                return true
            } catch (nfe: NumberFormatException) {
                Log.w("Utils", "NFException value: $number")
                return false
            }
        }

        return false
    }

    fun isNullorEmpty(str: String?): Boolean {
        // A string of only whitespace counts as empty.
        return str==null || str.trim().isEmpty()
    }

    fun isNullorEmptyList(lst: List<*>?): Boolean {
        return lst == null || lst.isEmpty()
    }

    fun getHeight(ctx: Context): Int {
        val manager = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var height = 0

        // From API 30 the height comes from the current window's bounds, before that from the
        // default display's size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = manager.currentWindowMetrics.bounds
            height = metrics.height()
        } else {
            val size = Point()
            manager.defaultDisplay.getSize(size)
            height = size.y
        }
        return height
    }

    private fun getDisplay(ctx: Context): Display {
        val display: Display

        val mgr = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = mgr.defaultDisplay

        return display
    }

    fun getDensity(ctx: Context): Double {
        // After the first read, the Context passed on later calls is not used.
        if (density == 0.0) {
            density = ctx.resources.displayMetrics.density.toDouble()
        }

        return density
    }

    /**
     * Matching ignores case and returns the first match; for example, looking up "b" in ["a", "B"]
     * gives 1, and no match gives -1.
     */
    fun findTag(tagGroup: Array<String>, tag: String): Int {
        for (i in tagGroup.indices) {
            if (tag.equals(tagGroup[i], true)) {
                return i
            }
        }
        return -1
    }

    /**
     * Arguments are read as name/value pairs: ("a", "1", "b", "2") gives a=1 and b=2, an odd
     * trailing name is dropped, and a repeated name keeps its last value.
     */
    fun buildContentValues(vararg nameValuePair: String?): ContentValues {
        val values = ContentValues()
        var i = 0
        run {
            var j = 1
            while (j < nameValuePair.size) {
                val value = nameValuePair[j]
                val name = nameValuePair[i]
                values.put(name, value)
                i += 2
                j += 2
            }
        }
        return values
    }

    fun copyFile(from: String?, to: String): Boolean {
        try {
            // The target path must contain "/"; for example "/x/y.txt" gives directory "/x" and
            // file "y.txt". Without one, substring throws and the method returns false.
            val newLocation = to.substring(0, to.lastIndexOf("/"))
            val dir = File(newLocation)
            dir.mkdirs()

            // Destination File
            val newFile = File(dir, to.substring(to.lastIndexOf("/") + 1))
            val file = File(from)
            // A missing source copies nothing but still returns true.
            if (file.exists()) {
                FileInputStream(from).use { `in` ->
                    FileOutputStream(newFile).use { out ->

                        // Transfer bytes from in to out
                        val buf = ByteArray(1444)
                        var len: Int
                        while ((`in`.read(buf).also { len = it }) != -1) {
                            out.write(buf, 0, len)
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * A null stream or a read error returns an empty array, never null; the stream is closed in
     * every case where it is non-null.
     */
    fun getStreamAsBytes(inputStream: InputStream?): ByteArray? {
        val buffer = ByteArray(1024)
        var result : ByteArray? = byteArrayOf()
        val baos = ByteArrayOutputStream()

        inputStream?.let {
            try {
                var b = 0
                do {
                    // The first pass writes zero bytes because b starts at 0, and the loop ends
                    // when read returns 0 or -1.
                    baos.write(buffer, 0, b)
                } while ((inputStream.read(buffer).also { b = it }) > 0)
                result = baos.toByteArray()
            } catch (otherEx: Exception) {
                Log.w(TAG, "Ex getting stream as bytes " + otherEx.message)
            } finally {
                try {
                    baos.close()
                    inputStream.close()
                } catch (io: IOException) {
                    Log.w(TAG, "IOE closing buffer " + io.message)
                }
            }
        }

        return result
    }
}
