/*
 * Produces a PDF document for a URL, first trying a local copy cached on disk and otherwise
 * downloading it. The local copy's file name is the MD5 of the URL. execute runs doInBackground on
 * the IO dispatcher and then hands the result to onPostExecute on the main thread, which passes it
 * to the listener. Downloaded bytes are gunzipped when the server reports gzip encoding, written
 * to disk and opened in memory with the key from resources. Any failure results in null unless a
 * Document was already created.
 */
package com.tallevel.noticiasplay.impresa

import android.content.Context
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.interfaces.DownloadPdfFileRadaeeListener
import com.radaee.pdf.Document
import java.io.EOFException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URLConnection
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadPdfRadaee(private val context: Context, private val url: String,
                        downloadPdfFileRadaeeListener: DownloadPdfFileRadaeeListener) {
    /**
     * Null when no external storage path is available; then the disk cache is neither read nor
     * written.
     */
    private val pdfPath: String? = AppStorage.getExternalStoragePath(context)
    private val listener: DownloadPdfFileRadaeeListener = downloadPdfFileRadaeeListener
    private var pdfB: ByteArray? = null
    private var pathDiskPDF: String? = null

    /**
     * Writes nothing when pdfPath is null; the file name matches the one doInBackground reads.
     */
    private fun saveOnDisk(bytesPDF: ByteArray) {
        pdfPath?.let { AppStorage.writeFileToDisk(bytesPDF, it, Utilities.md5(url)) }
    }

    fun execute() {
        // Keeps doInBackground off the main thread, and switches back so the listener runs on the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground()
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }

    fun doInBackground(vararg params: Void?): Document? {
        var pdf: Document? = null
        var u: URLConnection? = null
        try {
            if (Utilities.isNullorEmpty(url)) {
                return null
            }
            // The disk copy is checked before any network call; an empty or missing file falls
            // through to a download.
            pdfB = if (pdfPath != null) Net.getStreamAsBytes(AppStorage.getFile(pdfPath + Utilities.md5(url))) else null
            if (pdfB != null && pdfB!!.isNotEmpty()) {
                pathDiskPDF = pdfPath + Utilities.md5(url)
                pdf = Document()
                val result = pdf.OpenMem(pdfB, context.getString(R.string.pdf_key))
                logResult(result)
                Log.i(TAG, "reading from disk")
            } else {
                // A null connection returns null; the finally block still runs.
                u = Net.getPdfFileStream(url) ?: return null
                val inputStream = u.inputStream
                // The Content-Encoding comparison ignores case, so "GZIP" is also decompressed.
                pdfB = Net.getStreamAsBytes(if ("gzip".equals(u.contentEncoding, ignoreCase = true)) GZIPInputStream(inputStream) else inputStream)
                // If the bytes are empty or space is short, nothing is saved or opened and null is
                // returned.
                if (pdfB != null && pdfB!!.isNotEmpty() && AppStorage.hasAvailableSpace(context)) {
                    Log.i(TAG, "saveOnDisk()")
                    saveOnDisk(pdfB!!)
                    pdf = Document()
                    val result = pdf.OpenMem(pdfB, context.getString(R.string.pdf_key))
                    logResult(result)
                }
            }
        } catch (ae: AssertionError) {
            Log.w("DownloadPdfRadaee", " AE downloading pdf " + ae.message)
        } catch (e: EOFException) {
            Log.w("DownloadPdfRadaee", " EOFE downloading pdf " + e.message)
        } catch (e: SocketTimeoutException) {
            Log.w("DownloadPdfRadaee", " STE downloading pdf " + e.message)
        } catch (ioe: IOException) {
            Log.w("DownloadPdfRadaee", " IOE downloading pdf " + ioe.message)
        } catch (ise: IllegalStateException) {
            Log.w("DownloadPdfRadaee", " ISE downloading pdf " + ise.message)
        } finally {
            // Only HTTP and HTTPS connections are disconnected; other connection types are left
            // alone.
            u?.let {
                when (it)
                {
                    is HttpsURLConnection -> it.disconnect()
                    is HttpURLConnection -> it.disconnect()
                }
            }
        }
        return pdf
    }

    fun onPostExecute(pdf: Document?) {
        listener.onPdfReady(pdf)
    }

    // Logs the status code returned by Document.OpenMem
    private fun logResult(id: Int) {
        // 0 is the success code, so nothing is logged.
        when (id) {
            0 -> {}
            -1 -> android.util.Log.e(TAG, "contraseña del pdf es incorrecta o no existe")
            -2 -> android.util.Log.e(TAG, "unknown encryption pdf, estatus: $id")
            -3 -> android.util.Log.e(TAG, "damaged or invalid format pdf, estatus: $id")
            -10 -> android.util.Log.e(TAG, "access denied or invalid file path pdf, estatus: $id")
            else -> android.util.Log.e(TAG, "unknown error pdf, estatus: $id vista: ")
        }
    }

    companion object {
        private const val TAG = "DownloadPdfRadaee"
    }
}
