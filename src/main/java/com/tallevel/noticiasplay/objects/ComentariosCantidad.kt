/*
 * Comment count, page count and whether the comment area is enabled, set from strings.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.utilerias.Utilities

class ComentariosCantidad {
    var totalComentarios = -1
    var totalPaginas: String? = null
    var areaHabilitada = false
    /**
     * For example, "12" gives 12, while text that Utilities.isNumeric rejects gives -1, the same
     * as the unset default.
     */
    fun setTotalComentarios(totalComentarios: String) {
        this.totalComentarios = if (Utilities.isNumeric(totalComentarios)) totalComentarios.toInt() else -1
    }

    val isAreaHabilitada: Boolean
        get() = areaHabilitada

    fun setAreaHabilitada(areaHabilitada: String?) {
        // Only "1" enables the area; null, "0" or any other string gives false.
        this.areaHabilitada = "1".equals(areaHabilitada, ignoreCase = true)
    }
}
