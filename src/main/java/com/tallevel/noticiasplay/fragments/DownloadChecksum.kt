/*
 * Downloads JSON from the given URL in the background, keeps the parsed response in the fragment's
 * jChecksum, and reports completion to checksumListener; parse returns true unconditionally.
 */
package com.tallevel.noticiasplay.fragments

import com.tallevel.grdroid.net.JsonDownloader

import org.json.JSONObject

internal fun PortadaFragment.downloadChecksum(urlChecksum : String) {
    JsonDownloader().parser(object : JsonDownloader.JsonParser() {

        override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
            jChecksum = jResponse
            return true;
        }

    }).async(urlChecksum, checksumListener)
}
