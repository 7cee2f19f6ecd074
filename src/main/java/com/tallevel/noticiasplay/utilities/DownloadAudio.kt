/*
 * Downloads an audio file over HTTP on the IO dispatcher and writes the response bytes to
 * filePath. The listener is then told on the main thread whether the download worked. Each start()
 * call launches its own coroutine in a new scope that nothing keeps, and the listener is cleared
 * after the first report.
 */
package com.tallevel.noticiasplay.utilities

import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.SimpleRequest
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadAudio(
    private val audioUrl: String?,
    val filePath: String,
    private var dListener: DownloadListener?
) {

    fun start() {
        CoroutineScope(Dispatchers.IO).launch {
            // A null URL makes no request, and the result reported is false.
            val urlCall = audioUrl?.let { url ->
                SimpleRequest.get(url)
            }
            var success = false
            urlCall?.let { response ->
                val data = response.data
                val httpErrorRange = 200..399
                // Any status from 200 to 399 counts as success. A 404, for example, leaves success
                // false and writes no file.
                if (response.statusCode in httpErrorRange) {
                    try {
                        withContext(Dispatchers.IO) {
                            // When the body is null nothing is written, yet success is still set
                            // to true.
                            data?.let { array ->
                                val fos = FileOutputStream(filePath)
                                fos.use {
                                    Log.d("DownloadAudio", "${array.size} bytes")
                                    fos.write(array)
                                }
                            }
                        }
                        success = true
                    } catch (e: IOException) {
                        success = false
                    }
                }
            }
            withContext(Dispatchers.Main) {
                dListener?.onXMLReady(success)
                // Clearing the listener means a later start() call reports to nobody.
                dListener = null
            }
        }
    }

}
