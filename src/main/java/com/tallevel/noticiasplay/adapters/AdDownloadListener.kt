/*
 * Receives the outcome of a keyword download and always ends by asking PortadaListAdapter to load
 * an AppNexus ad for the given view holder. A successful download carrying a "jsonResponse"
 * JSONObject passes its text along as the keywords; any failure or missing object is logged
 * against the loader's article and an empty string is passed instead.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.noticiasplay.database.DataBaseManager

import org.json.JSONObject

internal class AdDownloadListener(
    private val loader: PortadaListAdapter.AdLoader,
    private val adapter: PortadaListAdapter,
    private val c: Context, private val adc: AdConfig,
    private val vh: PortadaListAdapter.ViewHolder,
    private val dbm: DataBaseManager
) : Downloader.DownloadListener {

    override fun onDownloadReady(success: Boolean, data: Map<String, Any?>) {
        val jResponse = data?.get("jsonResponse") as JSONObject?
        if (jResponse != null && success) {
            Log.i(loader.TAG, "onDownloadReady() Keywords success: " + success + " jResponse: " + jResponse)
            adapter.loadAppNexus(c, adc, vh, dbm, jResponse.toString())
        } else {
            Log.e(loader.TAG, "onDownloadReady() Keywords Ad for article: "+loader.article.id+" Error retrieving ads configuration.")
            Log.e(loader.TAG, "Keywords not loaded!.")
            adapter.loadAppNexus(c, adc, vh, dbm, "")
        }
    }

}
