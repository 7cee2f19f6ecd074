/*
 * Fills the given list from a JSON object whose "array" key holds an array of arrays of event
 * objects, flattening all the inner arrays into one list in order. Each event gets its id, title,
 * date, preview image and event type. When a "fotos" array is present, the event also gets a list
 * of FotoLMR photos.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.objects.FotoLMR
import com.tallevel.noticiasplay.objects.LoMasReciente
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LoMasRecienteParser(
    private val listLmr: MutableList<LoMasReciente>
) : JsonDownloader.JsonParser() {

    companion object {
        private const val TAG = "LoMasRecienteParser"

        private const val ID = "id"
        private const val TITULO_EVENTO = "titulodeevento"
        private const val FECHA = "fecha"
        private const val IMG_PREVIEW = "imagenpreview"
        private const val FOTOS = "fotos"
        private const val TIPO_EVENTO = "tipodeevento"

        private const val PERSONAJES = "personajes"
        private const val PIE_FOTO = "piedefoto"
        private const val FOTO_GRANDE = "fotogrande"
        private const val FOTO_PREVIEW = "fotopreview"
        private const val ROTAR = "rotar"
    }

    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        try {

            // A null json throws NullPointerException here, which the JSONException catch below
            // does not cover.
            val eso: JSONArray = json!!.getJSONArray("array")
            val tam = eso.length()

            for (i in 0 until tam) {
                val array = eso.getJSONArray(i)
                val tam2 = array.length()

                for (j in 0 until tam2) {

                    val lmr = LoMasReciente()

                    val objeto = array.getJSONObject(j)

                    // getString throws JSONException when a key is missing, which ends the whole
                    // parse with false. Items already added to listLmr stay there.
                    lmr.id = objeto.getString(ID)
                    lmr.tituloEvento = objeto.getString(TITULO_EVENTO)
                    lmr.fecha = objeto.getString(FECHA)
                    lmr.imagenPreview = objeto.getString(IMG_PREVIEW)
                    lmr.tipoEvento = objeto.getString(TIPO_EVENTO)

                    // Without "fotos", the item's fotos field is never assigned and keeps whatever
                    // LoMasReciente starts with.
                    if (objeto.has(FOTOS)) {
                        val fotos: MutableList<FotoLMR> = mutableListOf()
                        val ja = objeto.getJSONArray(FOTOS)
                        val tamJA = ja.length()

                        for (k in 0 until tamJA) {
                            val fLMR = FotoLMR()
                            val fObj = ja.getJSONObject(k)

                            fLMR.personajes = fObj.getString(PERSONAJES)
                            fLMR.pieDeFoto = fObj.getString(PIE_FOTO)
                            fLMR.fotoGrande = fObj.getString(FOTO_GRANDE)
                            fLMR.fotoPreview = fObj.getString(FOTO_PREVIEW)
                            fLMR.rotar = fObj.getString(ROTAR)
                            fotos.add(fLMR)
                        }

                        lmr.fotos = fotos
                    }

                    // Example: {"array":[[a,b],[c]]} adds a, b and c in that order.
                    listLmr.add(lmr)
                }
            }

            // Reached only when every event and every photo had all of its keys.
            return true
        } catch (ex: JSONException) {
            Log.e(TAG, ex.message)
        }

        return false
    }
}
