/*
 * Turns the "adconfig" array of a JSON response into AdConfig objects and appends them to the list
 * given to the constructor. parse walks the array in order and hands each element to getConfig,
 * which reads every field with an opt getter, so a missing key yields a default rather than an
 * exception. The list is shared with the caller and never cleared, so repeated parse calls keep
 * adding to it.
 */
package com.tallevel.grdroid.ads

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.JSONParser
import org.json.JSONException
import org.json.JSONObject

class AdConfigParser(lstAdConfig: MutableList<AdConfig>?) : JSONParser() {

    private val lstAdConfig: MutableList<AdConfig>

    init {
        // With a null argument the parser fills a fresh list of its own instead.
        this.lstAdConfig = lstAdConfig ?: mutableListOf()
    }

    private fun getConfig(json: JSONObject): AdConfig {
        val config = AdConfig()
        config.posicion         = json.optString(TAG_NOMBRE)
        config.url              = json.optString(TAG_URL)

        // Display time falls back to 3 when "tiempo" is absent, while caducidad, animacion and
        // position fall back to 0.
        config.tiempo           = json.optInt(TAG_TIEMPO_MOSTRAR, 3)
        config.caducidad        = json.optInt(TAG_CADUCIDAD)
        config.setCerrable(json.optInt(TAG_CERRABLE))
        config.autoRefresh      = json.optInt(TAG_AUTOREFRESH, 0)
        // A config is always visible only when "expandible" holds something other than "1"; a
        // missing key reads as "1", so the config is then not always visible.
        config.isSiempreVisible = ("1" != json.optString(TAG_EXPANDIBLE, "1"))
        config.animacion        = json.optInt(TAG_ANIMACION)
        config.position         = json.optInt(TAG_INDICE)

        // Heights are kept in compact, regular, big order, and each missing key gives 0.
        config.arrContainerHeight = intArrayOf(
            json.optInt(TAG_ALTO_COMPACT),
            json.optInt(TAG_ALTO_REGULAR),
            json.optInt(TAG_ALTO_BIG))

        var appNexus = json.optJSONObject(TAG_APP_NEXUS)
        // Each slot starts at "-1", so a missing "appnexus" object, or a missing c, r or b key
        // inside it, leaves "-1" in that slot.
        config.arrNexusIndex = arrayOf("-1","-1","-1")
        if (appNexus != null) {
            config.arrNexusIndex!![0] = appNexus.optString(TAG_C, "-1")
            config.arrNexusIndex!![1] = appNexus.optString(TAG_R, "-1")
            config.arrNexusIndex!![2] = appNexus.optString(TAG_B, "-1")
        }

        config.adType = json.optInt(TAG_AD_TYPE, 0)
        config.adBrowseOut = json.optInt(TAG_AD_BROWSEOUT, 0)

        Log.d(TAG, "Guarda PSEGMENTATION : " + json.optInt(TAG_AD_PSEGMENTATION) + " url: " + json.optString(TAG_URL))
        // Segmentation defaults to 1 when "ps" is absent.
        config.pSegmentation = json.optInt(TAG_AD_PSEGMENTATION, 1)

        return config
    }

    override fun parse(json: JSONObject?): Boolean {
        try {
            val adConfigArr = json?.optJSONArray(TAG_ADCONFIG)
            if (adConfigArr != null) {
                val len = adConfigArr.length()
                var index = 0
                while (index < len) {
                    // getJSONObject throws JSONException when an element is not an object; the
                    // catch below then ends the loop, and configs added before that element stay
                    // in the list.
                    lstAdConfig.add(getConfig(adConfigArr.getJSONObject(index)))
                    index++
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "Ex parsing adconfig json " + e.message)
        }

        // Returns true in every case, including a null json, a missing array or a parse error.
        return true
    }

    companion object {
        private const val TAG = "AdConfigParser"

        private const val TAG_ADCONFIG          = "adconfig"
        private const val TAG_NOMBRE            = "nombre"
        private const val TAG_C                 = "c"
        private const val TAG_R                 = "r"
        private const val TAG_B                 = "b"
        private const val TAG_TIEMPO_MOSTRAR    = "tiempo"
        private const val TAG_CADUCIDAD         = "tiempocerrado"
        private const val TAG_CERRABLE          = "cerrable"
        private const val TAG_AUTOREFRESH       = "refresh"
        private const val TAG_EXPANDIBLE        = "expandible"
        private const val TAG_ANIMACION         = "animacion"
        private const val TAG_ALTO_COMPACT      = "altoc"
        private const val TAG_ALTO_REGULAR      = "altor"
        private const val TAG_ALTO_BIG          = "altob"
        private const val TAG_APP_NEXUS         = "appnexus"
        private const val TAG_INDEX_NEXUS       = "indexNexus"
        private const val TAG_INDICE            = "indice"
        private const val TAG_URL               = "url"
        private const val TAG_AD_TYPE           = "adType"
        private const val TAG_AD_BROWSEOUT      = "adBrowseOut"
        private const val TAG_AD_PSEGMENTATION  = "ps"
    }
}
