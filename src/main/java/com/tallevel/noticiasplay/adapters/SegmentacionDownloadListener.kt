/*
 * Receives the result of a keyword download and then always asks the adapter to load the AppNexus
 * ad, passing all constructor values through unchanged. A successful download that returns a
 * jsonResponse object supplies that JSON as text for the keyword argument. Any other outcome
 * passes an empty string.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.noticiasplay.database.DataBaseManager

import org.json.JSONObject

internal class SegmentacionDownloadListener(private val articleId: Int, private val adapter: BlockAdapter, private val context: Context, private val adConfig: AdConfig, private val container: ViewGroup, private val dbManager: DataBaseManager, private val isBanner: Boolean, private val hubHeight: Int, private val dummy: ImageView) :
        Downloader.DownloadListener {

    override fun onDownloadReady(success: Boolean, downloadData: Map<String, Any?>) {
        // A missing or null "jsonResponse" entry yields null and follows the failure path.
        val jsonObject = downloadData?.get("jsonResponse") as JSONObject?
        if (jsonObject!=null && success) {
            Log.i(BlockAdapter.TAG, "onDownloadReady() articleID:$articleId Keywords success: $success jResponse: $jsonObject")
            adapter.loadAppNexus(context, adConfig, container, dbManager, jsonObject.toString(), isBanner, hubHeight, dummy)
        } else {
            Log.e(BlockAdapter.TAG, "onDownloadReady() articleID:$articleId Error retrieving ads configuration. Keywords not loaded!")
            // The ad still loads, only without keywords.
            adapter.loadAppNexus(context, adConfig, container, dbManager, "", isBanner, hubHeight, dummy)
        }
    }
}
