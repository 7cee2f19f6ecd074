/*
 * Fetches a JSON document with an HTTP GET through the injected OkHttp client on the IO
 * dispatcher, returning its body as text.
 */
package com.tallevel.content.data.portadas

import android.util.Log
import com.tallevel.grdroid.net.HttpException
import com.tallevel.grdroid.net.awaitCancellable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class PortadaJsonSource(private val httpClient: OkHttpClient) {
    companion object {
        const val TAG = "PortadaJsonSource"
    }

    /**
     * Descarga un json desde la URL puesta como parámetro
     * @param url URL a descargar json
     */
    suspend fun downloadFeed(url: String): String = withContext(Dispatchers.IO) {
        Log.d(TAG, "downloadFeed($url)")

        val request = Request.Builder().url(url).get().build()

        val response = httpClient.newCall(request).awaitCancellable()

        // A non-2xx status closes the response before throwing HttpException, so its connection is
        // released.
        if (!response.isSuccessful) {
            response.close()
            throw HttpException(url, "get", response.code)
        }

        Log.d(TAG, "downloadFeed($url): Exito")

        // string() reads the whole body into memory and closes it.
        response.body!!.string()
    }
}
