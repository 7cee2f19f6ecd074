/*
 * Stores comment totals and an enabled flag, with setters that turn text into an Int and a
 * Boolean.
 */
package com.tallevel.noticiasplay.comentarios

import com.tallevel.grdroid.utilerias.Utilities

class ComentariosCantidad {
    /**
     * @return the totalComentarios
     */
    var totalComentarios: Int = -1
    var totalPaginas: String? = null
    var areaHabilitada = false

    fun setTotalComentarios(totalComentarios: String) {
        // For example, "12" gives 12, while "abc" falls back to -1, the same as the default.
        this.totalComentarios = if (Utilities.isNumeric(totalComentarios)) {
            totalComentarios.toInt()
        } else {
            -1
        }
    }

    fun setAreaHabilitada(areaHabilitada: String?) {
        // Only "1", in any case, enables the area, so null, "0" and "true" all give false.
        this.areaHabilitada = "1".equals(areaHabilitada, ignoreCase = true)
    }

    /**
     * @return the areaHabilitada
     */
    fun isAreaHabilitada(): Boolean {
        return areaHabilitada
    }
}
