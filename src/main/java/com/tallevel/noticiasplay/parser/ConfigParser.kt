/*
 * Flattens the "config" object of a JSON payload into ContentValues rows of name, value, nodegroup
 * and persist, appended to the caller's list for saving. parse visits each key. Keys listed in
 * jsonObjects hold objects that are routed to parseArray, parseAnuncios, parseAuthTexts or
 * saveCustomObject. Every other key becomes a single row holding its string value. All rows are
 * built by wrapValues and numbered through the shared index counter. Helpers log and swallow their
 * own failures, so parse still returns true after them; only a failure in parse itself returns
 * false, and rows added before it are kept.
 */
package com.tallevel.noticiasplay.parser

import android.content.ContentValues
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.JSONParser
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * This class collects the config values as ContentValues rows to be saved.
 */
class ConfigParser(private val content: MutableList<ContentValues>) : JSONParser() {

    /**
     * Next nodegroup number. Single-value rows take it and advance it. Rows from array entries
     * reuse the current value without advancing it, so they share the nodegroup of the next row
     * that does advance it.
     */
    private var index = 0

    // Keys whose values are objects that get parsed; all others are saved as plain values
    private val jsonObjects: Array<String> = arrayOf(
        KEY_SECCIONES_EXTRAS, KEY_GRUPOS_SECCIONES, KEY_PROGRAMAS, KEY_MENU_DERECHO,
        KEY_REDES_SOCIALES, KEY_CAT_CXENSE, KEY_FOTOTIENDA_SUBS, KEY_VERSIONES, KEY_ANUNCIOS,
        KEY_PLECAS_CINEGUIA, KEY_TUTORIAL, "lib", "controles", "vars", "cx_widget_properties",
        "share", "login", "versiones_swg"
    )
    /**
     * List view used for the membership test in parse.
     */
    private val jsonKeys: List<String> = jsonObjects.asList()

    override fun parse(json: JSONObject?): Boolean {
        try {
            // A null json, or a missing or non-object config, lands in the catches below and
            // returns false.
            val jsonConfig = json!!.getJSONObject(KEY_ROOT_ELEMENT)
            val iterConfig: Iterator<*> = jsonConfig.keys()

            while (iterConfig.hasNext()) {
                val currentKey = iterConfig.next() as String
                // If a listed key's value is not an object, getJSONObject throws. That ends the
                // whole parse with false, and rows added earlier stay in content.
                if (jsonKeys.contains(currentKey)) {
                    val jsonArrayObject = jsonConfig.getJSONObject(currentKey)

                    when (currentKey) {
                        // Each array handler names the array found inside the object. For example,
                        // versiones reads its "version" array.
                        KEY_VERSIONES -> parseArray(jsonArrayObject, KEY_ARRAY_VERSION)
                        KEY_PROGRAMAS -> parseArray(jsonArrayObject, KEY_ARRAY_PROGRAMA)
                        KEY_SECCIONES_EXTRAS -> parseArray(jsonArrayObject, KEY_ARRAY_SECCION_EXTRA)
                        KEY_PLECAS_CINEGUIA -> parseArray(jsonArrayObject, KEY_ARRAY_PLECAS)
                        KEY_MENU_DERECHO -> parseArray(jsonArrayObject, KEY_ARRAY_ELEMENTO_MENU)
                        KEY_ANUNCIOS -> parseAnuncios(jsonArrayObject)
                        KEY_GRUPOS_SECCIONES -> parseArray(jsonArrayObject, KEY_ARRAY_GRUPO)
                        "login" -> parseAuthTexts(jsonArrayObject)
                        KEY_CAT_CXENSE -> parseArray(jsonArrayObject, KEY_ARRAY_SITESID)
                        KEY_TUTORIAL -> parseArray(jsonArrayObject, KEY_ARRAY_MENSAJE)
                        KEY_FOTOTIENDA_SUBS -> parseArray(
                            jsonArrayObject,
                            KEY_ARRAY_FOTOTIENDA_SUB
                        )
                        "versiones_swg" -> parseArray(jsonArrayObject, KEY_ARRAY_SKU)
                        KEY_REDES_SOCIALES -> parseArray(jsonArrayObject, KEY_ARRAY_RED)
                        else -> {
                            // lib, controles, vars, cx_widget_properties and share end up here and
                            // are stored flat, one row per inner key.
                            val iterKeys: Iterator<*> = jsonArrayObject.keys()
                            saveCustomObject(iterKeys, jsonArrayObject)
                        }
                    }
                } else {
                    // Unlisted keys are stored under their own name, holding the value returned by
                    // getString.
                    content.add(
                        wrapValues(
                            currentKey,
                            jsonConfig.getString(currentKey),
                            index++
                        )
                    )
                }
            }
            return true
        } catch (e: JSONException) {
            Log.e(TAG, "parse() JSONException ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "parse() Exception ${e.message}")
        }
        return false
    }

    // Saves the anuncios values and the entries of its ad_config array.
    private fun parseAnuncios(jsonArrayObject: JSONObject) {
        try {
            var iterResult: Iterator<*> = jsonArrayObject.keys()

            while (iterResult.hasNext()) {
                val currentKey = iterResult.next() as String
                // Every anuncios key other than ad_config becomes its own row with a new
                // nodegroup.
                if (currentKey != KEY_ARRAY_ADCONFIG) {
                    content.add(
                        wrapValues(
                            currentKey,
                            jsonArrayObject.getString(currentKey),
                            index++
                        )
                    )
                }
            }

            // A missing ad_config throws here, after the plain rows above were already added, and
            // those rows stay in content.
            val jsonArray: JSONArray = jsonArrayObject.getJSONArray(KEY_ARRAY_ADCONFIG)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                iterResult = jsonObject.keys()

                while (iterResult.hasNext()) {
                    val currentKey = iterResult.next() as String
                    // Rows are named ad_config, an underscore, the entry position and the key. For
                    // example, key "unit" of entry 1 gives "ad_config_1unit". All these rows share
                    // the current index.
                    content.add(
                        wrapValues(
                            "${KEY_ARRAY_ADCONFIG}_${i}$currentKey",
                            jsonObject.getString(currentKey), index
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "parseAnuncios() JSONException ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "parseAnuncios() Exception ${e.message}")
        }
    }

    private fun parseArray(jsonObject: JSONObject, arrayName: String) {
        try {
            // A missing array or a non-object entry is logged here and stops only this array. Rows
            // from entries already read remain.
            val jsonArray: JSONArray = jsonObject.getJSONArray(arrayName)
            for (i in 0 until jsonArray.length()) {
                val jsonArrayObject = jsonArray.getJSONObject(i)
                val iterResult: Iterator<*> = jsonArrayObject.keys()

                while (iterResult.hasNext()) {
                    val currentKey = iterResult.next() as String
                    val value = jsonArrayObject.getString(currentKey)
                    // The name joins the array name, an underscore, the entry position and the
                    // key, with no separator before the key. For example, key "title" of entry 2
                    // in programa gives "programa_2title".
                    content.add(
                        wrapValues(
                            "${arrayName}_$i$currentKey",
                            value, index
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "parseArray() JSONException ${e.message}")
        } catch (e: Exception) {
            Log.e(TAG, "parseArray() Exception ${e.message}")
        }
    }

    private fun parseAuthTexts(jsonObject: JSONObject) {
        try {
            val iter: Iterator<*> = jsonObject.keys()
            while (iter.hasNext()) {
                val currentKey = iter.next() as String
                // Every login value must be an object with userType and idSuscriptor. Otherwise a
                // JSONException stops the loop, and later entries are skipped while earlier rows
                // remain.
                val currentObject = jsonObject.getJSONObject(currentKey)

                // Stores the whole object as a JSON string under its key.
                content.add(wrapValues(currentKey, currentObject.toString(), index++))

                // Builds a reverse lookup from user type and subscriber back to the key. For
                // example, userType "2" and idSuscriptor "7" give "userType2-7".
                val userAccesKey: String = "userType${currentObject.getString("userType")}-${
                    currentObject.getString("idSuscriptor")
                }"
                content.add(wrapValues(userAccesKey, currentKey, index++))
            }

        } catch (e: JSONException) {
            Log.e(TAG, "parseAuthTexts() ${e.message}")
        }
    }

    private fun wrapValues(name: String, value: String, nodegrup: Int): ContentValues {
        // CONTENT_SIZE matches the four columns put below and only presizes the map.
        val contentValues = ContentValues(CONTENT_SIZE)
        contentValues.put("name", name)
        contentValues.put("value", value)
        contentValues.put("nodegroup", nodegrup)
        // Every row is written with persist 0.
        contentValues.put("persist", 0)
        return contentValues
    }

    // Save the values inside the object
    private fun saveCustomObject(iterResult: Iterator<*>, jsonObject: JSONObject) {
        try {
            while (iterResult.hasNext()) {
                val currentKey = iterResult.next() as String
                // Each key becomes a row with a new nodegroup. A key that fails stops the loop,
                // but rows added before it are kept.
                val value = jsonObject.getString(currentKey)
                content.add(wrapValues(currentKey, value, index++))
            }
        } catch (e: JSONException) {
            Log.e(TAG, "saveCustomObject() ${e.message}")
        }
    }

    companion object {
        private const val TAG = "ConfigParser"
        private const val CONTENT_SIZE = 4

        // Keys of JSON object results
        private const val KEY_ROOT_ELEMENT = "config"
        private const val KEY_SECCIONES_EXTRAS = "seccionesextras"
        private const val KEY_GRUPOS_SECCIONES = "grupos_secciones"
        private const val KEY_PROGRAMAS = "programas"
        private const val KEY_MENU_DERECHO = "rightMenuV2"
        private const val KEY_REDES_SOCIALES = "redes_soc"
        private const val KEY_CAT_CXENSE = "cat_cxense"
        private const val KEY_FOTOTIENDA_SUBS = "fototienda_subs"
        private const val KEY_VERSIONES = "versiones"
        private const val KEY_ANUNCIOS = "anuncios"
        private const val KEY_PLECAS_CINEGUIA = "plecasAplicacion"
        private const val KEY_TUTORIAL = "tutorial"

        // Keys of JSONArray objects
        private const val KEY_ARRAY_VERSION = "version"
        private const val KEY_ARRAY_PROGRAMA = "programa"
        private const val KEY_ARRAY_SECCION_EXTRA = "seccion_extra"
        private const val KEY_ARRAY_PLECAS = "plecas"
        private const val KEY_ARRAY_ELEMENTO_MENU = "elemento"
        private const val KEY_ARRAY_ADCONFIG = "ad_config"
        private const val KEY_ARRAY_GRUPO = "grupo"
        private const val KEY_ARRAY_SITESID = "sitesid"
        private const val KEY_ARRAY_MENSAJE = "mensaje"
        private const val KEY_ARRAY_FOTOTIENDA_SUB = "fototienda_sub"
        private const val KEY_ARRAY_SKU = "versiones_sku"
        private const val KEY_ARRAY_RED = "red"
    }
}
