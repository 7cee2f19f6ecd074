/*
 * Loads one printed-edition PDF as a Radaee Document, using a copy cached on disk when there is
 * one and downloading it otherwise. The cached file sits in a per-day folder under external
 * storage and is named by the md5 of the url, so the same url on the same day is read from disk.
 * execute runs doInBackground on the IO dispatcher, then passes its Document, or null, to the
 * listener on the main thread through onPostExecute. Downloaded bytes are written to disk before
 * they are opened, and only when storage reports available space.
 */
package com.tallevel.noticiasplay.printed_edition.data.remote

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
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.zip.GZIPInputStream
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadPdfRadaee(
    private val context: Context,
    private val url: String,
    downloadPdfFileRadaeeListener: DownloadPdfFileRadaeeListener
) {

    private var pathDiskPDF: String? = null
    private var pdfB: ByteArray? = null
    private val pdfPath: String?
    private val listener: DownloadPdfFileRadaeeListener = downloadPdfFileRadaeeListener

    init {

        // The folder is the external storage path plus "ei/" plus today's date in ISO yyyy-MM-dd
        // form plus "/". It is fixed when the object is built, so a load that runs past midnight
        // still uses the creation day's folder.
        pdfPath = (AppStorage.getExternalStoragePath(context) + "ei/" +
                LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE)) + "/"

    }

    private fun saveOnDisk(bytesPDF: ByteArray) {
        // The file name is the md5 of the url, the same name doInBackground reads back, so a saved
        // PDF is found the next time that url loads.
        AppStorage.writeFileToDisk(bytesPDF, pdfPath!!, Utilities.md5(url))
    }
    fun execute() {
        // A new scope is made on each call and is not kept, so nothing here can cancel a load once
        // it has started.
        CoroutineScope(Dispatchers.IO).launch {
            val result = doInBackground()
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }

    fun doInBackground(vararg params: Void?): Document? {
        val pdf: Document?
        var conn: URLConnection? = null
        try {
            val fName = Utilities.md5(url)
            if(Utilities.isNullorEmpty(url)) {
                return null
            }
            val path = pdfPath
            // Reads the cached file from today's folder; a null path leaves pdfB null, which leads
            // to the download branch.
            pdfB = if (path != null) {
                Net.getStreamAsBytes(AppStorage.getFile(path + fName))
            }else{
                null
            }
            // Cache hit: the bytes are opened in memory with the key from resources, and the
            // Document is returned whatever status OpenMem gives, since logResult only logs it.
            if (pdfB != null && pdfB!!.isNotEmpty() ) {
                    pathDiskPDF = pdfPath + Utilities.md5(url) //Se llena con ruta del disco
                    val doc = Document()
                    logResult(
                        doc.OpenMem(
                            pdfB,
                            context.getString(R.string.pdf_key)
                        )
                    )
                    Log.i(TAG, "reading from disk")
                    return doc
            }else{
                    // open connection
                    conn = Net.getPdfFileStream(url)
                    // When Net gives no connection, the listener receives null and no exception is
                    // raised.
                    if(conn == null){
                        return null
                    }

                    val inputStream = conn.getInputStream()
                    // for gzipped
                    val stream = if ("gzip".equals(conn.contentEncoding, ignoreCase = true)) {
                        GZIPInputStream(inputStream)
                    } else {
                        inputStream
                    }
                    pdfB = Net.getStreamAsBytes(stream)
                    if (pdfB != null && pdfB!!.size > 0) {
                        // Without available space the downloaded bytes are dropped and null is
                        // returned; they are not opened unsaved.
                        if (AppStorage.hasAvailableSpace(context)) {
                            Log.i(TAG, "saveOnDisk()")
                            saveOnDisk(pdfB!!)
                            pdf = Document()
                            logResult(
                                pdf.OpenMem(
                                    pdfB,
                                    context.getString(R.string.pdf_key)
                                )
                            )

                            return pdf
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }

            }
        }catch (ae: AssertionError){
            // Each caught failure is only logged, and control then falls through to the final
            // return null.
            Log.w(TAG, " AE downloading pdf " + ae.message)
        }catch (eof: EOFException) {
            Log.w(TAG, " EOFE downloading pdf " + eof.message)
        }catch (ste: SocketTimeoutException) {
            Log.w(TAG, " STE downloading pdf " + ste.message)
        }catch (ioe: IOException){
            Log.w(TAG, " IOE downloading pdf " + ioe.message)
        }catch (ise: java.lang.IllegalStateException){
            Log.w(TAG, " ISE downloading pdf " + ise.message)
        } finally {

            // conn is still null on the cache path, so the disconnect runs only after a download
            // attempt.
            when (conn) {
                is HttpsURLConnection -> {
                    conn.disconnect()
                }

                is HttpURLConnection -> {
                    conn.disconnect()
                }
            }
        }
        return null
    }

    fun onPostExecute(pdf: Document?) {
        listener.onPdfReady(pdf)
    }

    /*Muestra en consola los errores de Radaee Document*/
    private fun logResult(id: Int) {
        // Status codes come from Document.OpenMem: 0 means success and logs nothing, each listed
        // negative code gets its own message, and any other value gets the generic one.
        when (id) {
            -1 -> android.util.Log.e(TAG, "contraseña del pdf es incorrecta o no existe")
            -2 -> android.util.Log.e(TAG, "unknown encryption pdf, estatus: $id")
            -3 -> android.util.Log.e(TAG, "damaged or invalid format pdf, estatus: $id")
            -10 -> android.util.Log.e(TAG, "access denied or invalid file path pdf, estatus: $id")
            0 -> {}
            else -> android.util.Log.e(TAG, "unknown error pdf, estatus: $id vista: ")
        }
    }

    companion object {
        private const val TAG = "DownloadPdfRadaee"
    }
}
