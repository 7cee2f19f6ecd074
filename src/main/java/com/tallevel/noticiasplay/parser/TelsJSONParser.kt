/*
 * Turns a JSON object holding a "localidades" array into Localidad objects, each with a
 * Dependencia list whose entries hold Telefono lists. parse hands each array element to
 * buildLocalidad, which goes through createDependencias and buildDependencia down to
 * createTelefonos and buildTelefono. Results are appended to one list, which is exposed read-only
 * through localidades. Nothing clears that list, so repeated parse calls add to it.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.Dependencia
import com.tallevel.noticiasplay.objects.Localidad
import com.tallevel.noticiasplay.objects.Telefono

import org.json.JSONArray
import org.json.JSONObject

class TelsJSONParser : JSONContentParser() {
    private val localidadesList: MutableList<Localidad> = ArrayList()
    /**
     * Returns the same backing list under a read-only type, so it reflects later parse calls.
     */
    val localidades: List<Localidad>
        get() = localidadesList

    public override fun parse(json: JSONObject?): Boolean {
        try {
            // A null json returns false here. A missing or non-array "localidades" key throws and
            // ends in the handler below with false.
            val localidadesJSON = json?.getJSONArray(TAG_LOCALIDADES) ?: return false
            val length = localidadesJSON.length()
            for (i in 0 until length) {
                localidadesList.add(buildLocalidad(localidadesJSON.getJSONObject(i)))
            }
            return true
        } catch (e: org.json.JSONException) {
            Log.w(TAG, "JE parsing TelsEmergencia " + e.message)
        }
        return false
    }

    private fun buildLocalidad(o: JSONObject): Localidad {
        val localidad = Localidad()
        val keys = o.keys()
        while (keys.hasNext()) {
            val s = keys.next()
            // TAG_NOMBRE, TAG_DEPENDENCIAS and TAG_TELEFONOS equal the positions of "nombre",
            // "dependencias" and "telefonos" in TAGS. Keys matching none of these are skipped.
            when (findTag(TAGS, s)) {
                TAG_DEPENDENCIAS -> {
                    val depArray = o.getJSONArray(s)
                    localidad.dependencias = createDependencias(depArray).toMutableList()
                }
                TAG_NOMBRE -> localidad.nombre = o.getString(s)
            }
        }
        return localidad
    }

    private fun createDependencias(a: JSONArray): List<Dependencia> {
        val dependencias: MutableList<Dependencia> = ArrayList()
        // A bad element stops the loop, and the dependencias built so far are returned instead of
        // failing the whole localidad.
        try {
            val length = a.length()
            for (i in 0 until length) {
                dependencias.add(buildDependencia(a.getJSONObject(i)))
            }
        } catch (e: org.json.JSONException) {
            Log.w(TAG, "JE parsing TelsEmergencia " + e.message)
        }
        return dependencias
    }

    private fun buildDependencia(o: JSONObject): Dependencia {
        val dependencia = Dependencia()
        val keys = o.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            when (findTag(TAGS, key)) {
                TAG_TELEFONOS -> {
                    val telefonos = o.getJSONArray(key)
                    dependencia.telefonos = createTelefonos(telefonos)
                }
                TAG_NOMBRE -> dependencia.nombre = o.getString(key)
            }
        }
        return dependencia
    }

    private fun createTelefonos(a: JSONArray): List<Telefono> {
        val telefonos: MutableList<Telefono> = ArrayList()
        try {
            val length = a.length()
            for (i in 0 until length) {
                telefonos.add(buildTelefono(a.getJSONObject(i)))
            }
        } catch (e: org.json.JSONException) {
            Log.w(TAG, "JE parsing TelsEmergencia " + e.message)
        }
        return telefonos
    }

    private fun buildTelefono(o: JSONObject): Telefono {
        val telefono = Telefono()
        try {
            telefono.numeroTelefonico = o.getString("texto")
            // A missing "texto" throws and blanks both fields. optString turns a missing
            // "descripcion" into an empty string without an error.
            telefono.descripcion = o.optString("descripcion")
        } catch (je: org.json.JSONException) {
            Log.w(TAG, "JE parsing TelsEmergencia " + je.message)
            telefono.numeroTelefonico = ""
            telefono.descripcion = ""
        }
        return telefono
    }

    companion object {
        private const val TAG = "TelsJSONParser"

        // TAGS
        private const val TAG_DEPENDENCIAS = 2
        private const val TAG_LOCALIDADES = "localidades"
        private const val TAG_NOMBRE = 1
        private const val TAG_TELEFONOS = 3

        private val TAGS = arrayOf(TAG_LOCALIDADES, "nombre", "dependencias", "telefonos")
    }
}
