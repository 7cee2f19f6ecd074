/*
 * Reads the "urlWithPrivateKey" field of a web-service response and stores it in the download data
 * map under the same key. The constructor also reads a configured articles URL and a group id.
 */
package com.tallevel.noticiasplay.parser

import android.content.Context

import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

import org.json.JSONObject

class WsUrlPrivateKeyParser(
    ctx: Context) : JsonDownloader.JsonParser() {

    private val relatedBaseUrl: String? = Utils.getDataManager(ctx).getConfig(Config.URL_WS_ARTICULOS)
    private val idGrupo: String

    init {
        idGrupo = ctx.getString(R.string.idgrupo)
    }

    private fun parseUrlWithPrivateKey(jResponse: JSONObject?): String? {

        return jResponse?.optString(URL_PRIVATE_KEY)
    }

    override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        val privateKeyUrl = parseUrlWithPrivateKey(jResponse)
        // optString yields an empty string for a missing key, so null comes only from a null
        // response. A response lacking the key still stores "" and returns true.
        if (privateKeyUrl != null && downloadData != null) {
            downloadData["urlWithPrivateKey"] = privateKeyUrl
        }
        return privateKeyUrl != null
    }

    companion object {
        const val TAG = "WsNoticiasParser"
        private const val URL_PRIVATE_KEY = "urlWithPrivateKey"
    }
}
