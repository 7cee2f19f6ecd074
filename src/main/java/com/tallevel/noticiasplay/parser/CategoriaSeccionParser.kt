/*
 * Turns a JSON payload whose "array" holds categories into CategoriaSeccion objects, each carrying
 * its nested Seccion list, and appends them to the list given to the constructor, or to a new list
 * when null is passed. parse walks the categories and calls buildCategoriaSeccion for each one,
 * which calls buildSeccion for every item. The constructor's type is stamped on every category,
 * and the index counter numbers the secciones. Because index is never reset, a second parse on the
 * same instance continues the numbering from where the first stopped.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.JSONParser
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.Seccion
import org.json.JSONException
import org.json.JSONObject

/**
 * This class parses the categorias and, from them, the sections that belong
 * to those categories.
 */
class CategoriaSeccionParser(
    lstCategoriaSeccion: MutableList<CategoriaSeccion>?,
    private val type: Int
) : JSONParser() {

    /**
     * Target of parse. Results are appended, so entries already in the caller's list stay ahead of
     * the new ones.
     */
    private val lstCategoriaSeccion: MutableList<CategoriaSeccion> =
        lstCategoriaSeccion ?: ArrayList()

    /**
     * One running position shared by all secciones of every category and every parse call on this
     * instance. For example, two categories of 3 and 2 items give posicion values 0 to 4.
     */
    private var index = 0

    /**
     * Parses a single [CategoriaSeccion] and the secciones that it contains as
     * objects of type [Seccion].
     *
     * @param cat [CategoriaSeccion] as JsonObject
     * @return [CategoriaSeccion] object with the secciones
     * inside of it as objects too.
     */
    private fun buildCategoriaSeccion(cat: JSONObject): CategoriaSeccion {
        // This object is returned even when parsing fails partway. A category with a missing or
        // non-integer idCategoria is still added, with only its defaults set.
        val categoriaSeccion = CategoriaSeccion()
        try {
            categoriaSeccion.id = cat.getInt(ID_CATEGORIA)
            // optString gives "" for a missing title, so title2 is used when title is absent or
            // empty.
            val title = cat.optString(TITLE)
            categoriaSeccion.nombre =
                if (title == "") cat.optString(TITLE2) else cat.optString(TITLE)
            categoriaSeccion.type = type
            if (cat.has(FEED_URL)) categoriaSeccion.feedUrl = cat.getString(FEED_URL)
            if (cat.has(TIPO_PORTADA)) categoriaSeccion.tipoPortada = cat.getInt(TIPO_PORTADA)

            if (cat.has(ITEMS)) {
                val jsSecciones = cat.getJSONArray(ITEMS)

                val lstSecciones = ArrayList<Seccion>()
                for (j in 0 until jsSecciones.length()) {
                    val jsSecc = jsSecciones.getJSONObject(j)
                    // Each seccion records its parent as type, a dot and the category id. For
                    // example, type 2 and id 15 give "2.15".
                    val seccion = buildSeccion(
                        jsSecc, categoriaSeccion.type.toString() + "." +
                                categoriaSeccion.id
                    )
                    lstSecciones.add(seccion)
                }
                // The list is assigned only after every item has parsed. A non-object item throws
                // to the catch below, and the category is left with no secciones.
                categoriaSeccion.lstSecciones = lstSecciones
            }
        } catch (e: JSONException) {
            Log.e(TAG, "buildCategoriaSeccion(): ${e.message}")
        }

        return categoriaSeccion
    }

    /**
     * Parses a single [Seccion] object and returns it populated.
     *
     * @param js [Seccion] as JsonObject
     * @param idCategPar String
     * @return populated [Seccion] object.
     */
    private fun buildSeccion(js: JSONObject, idCategPar: String): Seccion {
        val seccion = Seccion()
        // id takes precedence over idPrograma. With neither key present, id stays 0 and is derived
        // from the feed URL further down.
        if (js.has("id"))
            seccion.id = js.optInt("id", 0)
        else if (js.has("idPrograma"))
            seccion.id = js.optInt("idPrograma", 0)

        // feedUrl is taken from seccionURL first, then url, then feedurl. When none of these keys
        // is present, the last branch yields "".
        if (js.has(SECCION_URL))
            seccion.feedUrl = js.optString(SECCION_URL, "")
        else if (js.has("url")) {
            val strurl = js.optString("url", "")
            // When url carries a feedurl query parameter, that value becomes the feed. Otherwise
            // the whole url is kept.
            val seccFeedUrl = Utilities.getQueryString(strurl, FEED_URL)
            if (seccFeedUrl.isNullOrEmpty()) {
                seccion.feedUrl = strurl
            } else {
                seccion.feedUrl = seccFeedUrl
                Log.d(TAG, "feed url from new method: ${seccion.feedUrl}")
            }
        } else if (js.has(FEED_URL))
            seccion.feedUrl = js.optString(FEED_URL, "")
        else
            seccion.feedUrl = js.optString(URL, "")

        if (js.has("url")) {
            val strurl = js.optString("url", "")
            // When url carries an alertas query parameter, that parameter sets alertas.
            val alertasUrl = Utilities.getQueryString(strurl, ALERTAS)
            if (!alertasUrl.isNullOrEmpty()) {
                // A non-numeric alertas value is ignored and leaves alertas at its default.
                alertasUrl.toIntOrNull()?.let { seccion.alertas = it }
            }
        }

        // A seccion with no id, or an id of 0, gets one computed from its feed URL; a null feed
        // URL is passed as "".
        if (seccion.id == 0) {
            seccion.id = Seccion.calculateUid(seccion.feedUrl ?: "")
        }

        // Post-increment: this seccion takes the current value, and the next seccion gets one
        // more.
        seccion.posicion = index++
        seccion.tipoPortada = js.optInt(TIPO_PORTADA, 0)
        seccion.nombre = js.optString(TITLE, "")
        seccion.txtColor = js.optString(TEXT_COLOR, "")
        seccion.bkgUrl = js.optString(BKG_URL, "")
        seccion.buscador = js.optInt(BUSCADOR, 0)
        seccion.tipoP = js.optInt(TIPO_P, 0)
        seccion.checkSum = js.optString(CHECKSUM, "")
        seccion.idCateg = idCategPar
        seccion.visible = true
        seccion.previewUrl = js.optString(PREVIEW_URL, "")
        seccion.ca = js.optInt(CA, 0)
        return seccion
    }

    override fun parse(json: JSONObject?): Boolean {
        try {
            // A null json throws NullPointerException, which the JSONException catch does not
            // handle. A missing "array" logs and returns false.
            val categorias = json!!.getJSONArray("array")

            for (i in 0 until categorias.length()) {
                val cat = categorias.getJSONObject(i)
                // Categories are appended one at a time. A failure on a later entry returns false
                // but leaves the earlier categories in the list.
                lstCategoriaSeccion.add(buildCategoriaSeccion(cat))
            }
        } catch (e: JSONException) {
            Log.e(TAG, "parse(): ${e.message}")
            return false
        }

        return true
    }

    companion object {
        val TAG = "CategoriaSeccionParser"

        private const val ID_CATEGORIA = "idCategoria"
        private const val TITLE = "title"
        private const val TITLE2 = "title2"
        private const val FEED_URL = "feedurl"
        private const val TIPO_PORTADA = "tipoPortada"
        private const val ITEMS = "items"
        private const val ID = "id"
        private const val ID_PROGRAMA = "idPrograma"
        private const val URL = "url"
        private const val SECCION_URL = "seccionURL"
        private const val TEXT_COLOR = "textColor"
        private const val BKG_URL = "backgroundURL"
        private const val BUSCADOR = "buscador"
        private const val TIPO_P = "tipop"
        private const val CHECKSUM = "checksum"
        private const val PREVIEW_URL = "previstaURL"
        private const val CA = "ca"
        private const val ALERTAS = "alertas"
    }
}
