/*
 * Network access for the surveys section. It downloads the feed through the inherited download and
 * reports a chosen answer with a GET request. The device id and the answer URL are read once from
 * saved configuration when the object is built.
 */
package com.tallevel.noticiasplay.surveys.data.remote

import android.content.Context

import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.NetWrapper
import com.tallevel.noticiasplay.utilities.Utils

class SondeosApi(context: Context) : NetWrapper(context, NetWrapper.SECTIONS.SONDEOS) {
    val deviceId: String
    val urlResponse: String

    init {
        val properties = Utils.getDataManager(context)
        val savedDeviceId = properties.getConfig(Config.PN_ID_DISP)
        // An absent or empty saved id is sent as "0".
        deviceId = if (Utilities.isNullorEmpty(savedDeviceId)) "0" else savedDeviceId!!
        urlResponse = properties.getConfig(Config.URL_SONDRESP) ?: ""
    }

    fun getSondeos() {
        super.download()
    }

    fun sendRespuesta(preguntaId: Int, respuestaId: Int): Boolean {
        val url = "$urlResponse?idDispositivo=$deviceId&idPregunta=$preguntaId&idRespuesta=$respuestaId"
        val ans = SimpleRequest.get(url)
        // Any status from 200 through 399 counts as success.
        return (ans.statusCode in 200..399)
    }
}
