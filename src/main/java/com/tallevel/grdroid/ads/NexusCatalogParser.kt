package com.tallevel.grdroid.ads

import com.tallevel.grdroid.parsers.JSONParser
import org.json.JSONObject

/**
 * Parsea el [JSONObject] con el catálogo de keywords y placements de Nexus.
 *
 * [lstDefaultKeywords]     Lista de keywords por defecto
 *                          @see Keyword
 *
 * [lstPlacements]          Lista de espacios o placements
 *                          @see Placement
 *
 * [sbChecksum]             Cadena de caracteres que contiene el valor del checksum
 */
class NexusCatalogParser(
    lstDefaultKeywords: MutableList<Keyword>?,
    lstPlacements: MutableList<Placement>?,
    sbChecksum: StringBuilder?
) :
    JSONParser() {

    companion object {
        private const val CHECKSUM = "checksum"
        private const val KEYS_DEFAULT = "keysdef"
        private const val PLACEMENTS = "placements"

        private const val INDEX = "index"
        private const val ID = "id"
        private const val W = "w"
        private const val H = "h"
        private const val KEYS = "keys"
    }

    /**
     * When a null is passed, results go into a private instance the caller cannot read.
     */
    private val sbChecksum: StringBuilder = sbChecksum ?: java.lang.StringBuilder()
    private val lstDefaultKeywords: MutableList<Keyword> = lstDefaultKeywords ?: ArrayList()
    private val lstPlacements: MutableList<Placement> = lstPlacements ?: ArrayList()

    /**
     * Construye un objeto Placement a partir de un JSONObject
     * @param jPlacement JSONObject con los datos de un placement
     * @see Placement
     */
    private fun buildPlacement(jPlacement: JSONObject): Placement {
        return Placement().apply {
            // optInt gives 0 and optString gives an empty string when a field is missing.
            index = jPlacement.optInt(INDEX)
            id = jPlacement.optString(ID)
            width = jPlacement.optInt(W)
            height = jPlacement.optInt(H)
            // lstCustomKeywords is left untouched when "keys" is missing or holds no entries.
            jPlacement.optJSONObject(KEYS)?.let { jsonKeys ->
                val keys: MutableList<Keyword> = mutableListOf()
                // names() es null cuando el objeto está vacío
                val keysName = jsonKeys.names() ?: return@let
                val namesLen = keysName.length()
                for (x in 0 until namesLen) {
                    val name = keysName.optString(x)
                    // Every value is read as a string, so numbers or booleans in the JSON become
                    // text.
                    val value = jsonKeys.optString(name)
                    keys.add(Keyword(name, value))
                }
                lstCustomKeywords = keys
            }
        }
    }

    /**
     * Parsea el [JSONObject] del catálogo
     * @return [Boolean] con valor true si se parseó correctamente, false en otro caso.
     */
    override fun parse(json: JSONObject?): Boolean {
        return if (json != null) {
            // Appends rather than replaces, so text already in the builder stays in front of the
            // checksum; a missing checksum appends an empty string.
            sbChecksum.append(json.optString(CHECKSUM))
            // Keywords are added to whatever the list already holds, so parsing twice into the
            // same list duplicates entries.
            json.optJSONObject(KEYS_DEFAULT)?.let { jDefaultKeys ->
                jDefaultKeys.names()?.let { defaultKeys ->
                    val defaultKeysNameLen = defaultKeys.length()
                    for (x in 0 until defaultKeysNameLen) {
                        val name = defaultKeys.optString(x)
                        val value = jDefaultKeys.optString(name)
                        lstDefaultKeywords.add(Keyword(name, value))
                    }
                }
            }
            json.optJSONArray(PLACEMENTS)?.let { jPlacements ->
                for (x in 0 until jPlacements.length()) {
                    lstPlacements.add(buildPlacement(jPlacements.optJSONObject(x)))
                }
            }
            // Returns true for any non-null object, even if none of the expected sections are
            // present.
            true
        } else false
    }


}
