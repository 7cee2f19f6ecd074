package com.tallevel.grshare

import android.util.Log
import android.util.Xml
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xml.sax.ContentHandler

internal class DownloadXML(
    val urlXml: String?,
    val encoding: Xml.Encoding?,
    val handler: ContentHandler?,
    val tempPath: String?,
    val listener: DownloadListener?
) {
    /**
     * Se definio en `true` para que se intente obtener un nuevo XML en caso de que ocurra un error
     * de descarga.
     */
    private var retry = false
    private var success: Boolean = false

    private val TAG: String = "DownloadXML"

    private fun getInputStream(url: String): InputStream? {
        // The cache file name depends only on Share.version, so a file already on disk for that
        // version is reused and no download happens.
        val cacheVersion: File = File(tempPath, "share" + Share.getVersion())
        if (!cacheVersion.exists()) // Si no existe se desscarga
        {
            //Servicio para descargar el folder SHARE
            var urlConnection: HttpURLConnection? = null

            try {
                urlConnection = Util.getConnection(url, null, null, null)
                //Se conecta al servicio

                urlConnection.connect()

                val buffer: ByteArray = ByteArray(1024) // create buffer

                // A URL containing ".gz" is decompressed while reading, so the cache file holds
                // the uncompressed bytes.
                val inputStream: InputStream =
                    if (url.contains(".gz")) GZIPInputStream(urlConnection.inputStream) else urlConnection.inputStream

                //Archivo a descargar
                inputStream.use {
                val fileOutputStream: FileOutputStream = FileOutputStream(
                    cacheVersion
                )
                fileOutputStream.use {

                //Se descarga
                var bufferLength: Int = 0 //used to store a temporary size of the buffer
                bufferLength = inputStream.read(buffer)
                // read returns -1 at end of stream, which ends the copy.
                while ((bufferLength >= 0)) {
                    fileOutputStream.write(buffer, 0, bufferLength)
                    bufferLength = inputStream.read(buffer)
                }

                //Se cierran las conexiones
                fileOutputStream.flush()
                }
                }
            } catch (e: Exception) {
                // Download errors are only logged. Whatever file exists afterwards is still opened
                // below.
                Log.e(TAG, "getInputStream " + e.message)
            } finally {
                Util.disconnect(urlConnection)
            }
        }
        var inputStream: InputStream? = null
        // Returns null when there is neither a cached file nor a downloaded one.
        if (cacheVersion.exists()) {
            inputStream = FileInputStream(cacheVersion)
        }
        return inputStream
    }

    /**
     * Descarga el XML en otro Thread y realiza el parseo del mismo.
     */
    fun start() {
        // Runs on the IO dispatcher because the download and the parsing both block. The listener
        // is called on Main.
        val isRetry = retry
        CoroutineScope(Dispatchers.IO).launch {
            try {
                //Se parsea el xml
                getInputStream(urlXml!!).use { xmlStream ->
                Xml.parse(
                    xmlStream,
                    encoding,
                    handler
                )
                }

                success = true
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "Ex downloading XML " + e.message)

                // Only the first failure retries. Deleting the cache file makes the next run
                // download it again. The run that starts the retry does not notify the listener.
                if (!retry) {
                    //Eliminar archivo xml
                    File(tempPath, "share" + Share.getVersion()).delete()

                    //Intenta volver a descargar el XML
                    retry = true

                    start()
                }
            } finally {
                // Si se esta en espera de un nuevo XML, no se le avisara al UI thread aun.
                if (isRetry || !retry) withContext(Dispatchers.Main) { listener?.onXMLReady(success) }
            }
        }
    }

    /**
     * Interfaz de retorno
     */
    internal interface DownloadListener {
        /**
         * Descarga de XML finalizada.
         *
         * @param success `true` si se pudo descargar el XML correctamente.
         */
        fun onXMLReady(success: Boolean)
    }

}
