/*
 * Resolves a URL and payload type for one section at construction and downloads it with whichever
 * parser matches that type. Callers register a parser, and for JSON optionally a request body,
 * before calling download; without the matching parser download does nothing.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.util.Xml

import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.net.JsonDownloader.JsonParser
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.R

import org.json.JSONObject

open class NetWrapper(context: Context, val section: SECTIONS) {

    enum class SECTIONS{
        SONDEOS
    }

    enum class TYPES{
        JSON,
        XML
    }

    val url: String

    var xmlParser: ContentHandlerBaseImpl? = null

    var jsonParser: JsonParser? = null

    private var jsonParams: JSONObject? = null

    val type: TYPES

    companion object {
        val TAG = "NetWrapper"
    }

    init {
        val dataManager = Utils.getDataManager(context)

        when(section)
        {
            // SONDEOS is the only section and fixes the type to XML, so the JSON path of download
            // is not reached for it.
            SECTIONS.SONDEOS -> {
                url = "${dataManager.getConfig(Config.URL_SONDCONS)}?idAplicacion=2&idPlaza=" +
                        "${context.getString(R.string.idPlaza)}"

                type = TYPES.XML
            }
        }

    }

    fun getJsonParams(): JSONObject? { return jsonParams }

    /**
     * setJsonParams and addParams both replace the same field.
     */
    fun setJsonParams(value: JSONObject?) { jsonParams = value }

    fun addParser(parser: JsonParser) {
        jsonParser = parser
    }

    /**
     * Each addParser overload replaces any parser set before; the JSON and XML slots are
     * independent.
     */
    fun addParser(parser: ContentHandlerBaseImpl) {
        xmlParser = parser
    }



    fun addParams(params: JSONObject) {
        jsonParams = params
    }

    fun download() {
        if(type == TYPES.XML){
            // Nothing is returned; any parsed result has to be read from the parser object.
            xmlParser?.let { downloadXML(url, it) }
        }else if(type == TYPES.JSON){
            jsonParser?.let { downloadJson(url, it, jsonParams) }
        }
    }

    private fun downloadJson(url: String, jsonParser: JsonParser, jsonParams: JSONObject?) {

        val json = JsonDownloader().parser(jsonParser)

        if(jsonParams!=null){
            json.body(jsonParams)
        }

        json.sync(url)

        Log.d(TAG, "DownloadJson")
    }

    private fun downloadXML(url: String, xmlParser: ContentHandlerBaseImpl) {

        Net.downloadSyncXML(url, Xml.Encoding.UTF_8, xmlParser)

        Log.d(TAG, "DownloadXML")
    }
}
