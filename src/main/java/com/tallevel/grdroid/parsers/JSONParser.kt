package com.tallevel.grdroid.parsers

import org.json.JSONObject

/**
 * Clase para parsear data json
 */

abstract class JSONParser {
    /**
     * Parsea un nodo JSON
     *
     * @param json nodo a parsear
     * @return true en caso de que no existan errores
     */
    abstract fun parse(json: JSONObject?): Boolean

    /**
     * Obtiene la posicion de un tag dentro un grupo de tags
     *
     * @param tagGroup grupo de tags donde se realizara la busqueda
     * @param tag tag a buscar
     * @return index del tag en el grupo
     */
    @Deprecated("")
    protected fun findTag(tagGroup: Array<String?>, tag: String?): Int {
        // Returns tagGroup.size when tag is null or not found, so a size-3 group with no match
        // gives 3. Matching ignores case and the first match wins.
        val tamGrupo = tagGroup.size
        var i = 0
        while (i < tamGrupo) {
            if (tag != null && tag.equals(tagGroup[i], ignoreCase = true)) {
                break
            }
            i++
        }
        return i
    }
}
