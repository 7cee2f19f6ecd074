/*
 * Posts optional JSON parameters to a URL through JsonDownloader and hands the reply to either a
 * caller-supplied JSONObject or a JSONParser, depending on the constructor used. start runs
 * download on an IO coroutine, while download itself blocks the calling thread. The outcome goes
 * to the listener on the main dispatcher, and the listener is cleared after that, so later calls
 * on the same instance don't notify it again.
 */
package com.tallevel.grdroid.conexion

import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.parsers.JSONParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

@Deprecated("Use net package classes")
class DownloadJSON {

    private var url: String?
    private var jsonParams: JSONObject?
    private var response: JSONObject? = null
    private var jsonParser: JSONParser? = null
    private var listener: DownloadListener?
    private var success = false

    constructor(
        url: String?,
        jsonParams: JSONObject?,
        response: JSONObject?,
        listener: DownloadListener?
    ) {
        this.url = url
        this.jsonParams = jsonParams
        this.response = response
        this.listener = listener
    }

    constructor(
        url: String?,
        jsonParams: JSONObject?,
        jsonParser: JSONParser?,
        listener: DownloadListener?
    ) {
        this.url = url
        this.jsonParams = jsonParams
        this.jsonParser = jsonParser
        this.listener = listener
    }

    fun start() {
        CoroutineScope(Dispatchers.IO).launch {
            download()
        }
    }

    fun download(): Boolean {
        Log.d(TAG,"Se usa DownloadJSON (deprecado)")

        val downloader = JsonDownloader().apply { contentType("application/json") }
        jsonParams?.let {
            downloader.body(it.toString())
        }

        val result = downloader.sync(url)

        // If the result map has no "jsonResponse" entry, or it is null, success stays false and
        // neither the response nor the parser is touched.
        val jsonResult = result["jsonResponse"] as JSONObject?

        jsonResult?.let {
            success = true

            // Each top-level key of the reply is put into target, replacing any existing value;
            // keys already in target that the reply lacks are kept.
            response?.let { target ->
                it.names()?.let { names ->
                    for (i in 0 until names.length()) {
                        val name = names.getString(i)
                        target.put(name, it.get(name))
                    }
                }
            }

            jsonParser?.parse(it)
        }

        // The notification is posted, not run inline, so it usually arrives after download has
        // returned, and it reads success at that later moment.
        CoroutineScope(Dispatchers.Main).launch {
            listener?.let {
                it.onXMLReady(success)
                listener = null
            }
        }

        return success
    }

    companion object {
        private const val TAG = "DownloadJSON"
    }
}
