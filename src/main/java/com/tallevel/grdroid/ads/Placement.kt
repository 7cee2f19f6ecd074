package com.tallevel.grdroid.ads

import java.io.Serializable

/**
 * Un espacio (placement) del catálogo de Nexus: índice, id de placement o código de inventario,
 * tamaño base del anuncio y sus keywords.
 */
class Placement : Serializable {
    var index: Int = 0
    var id: String? = null
    var inventoryCode: String? = null
    var width: Int = 0
    var height: Int = 0
    /** Margen superior del contenedor del anuncio (de AdConfig.arrTopPadding). */
    var topPadding: Int = 0
    var lstCustomKeywords: MutableList<Keyword>? = null

    fun addCustomKeyword(keyword: Keyword) {
        if (lstCustomKeywords == null) lstCustomKeywords = mutableListOf()
        lstCustomKeywords!!.add(keyword)
    }

    /**
     * A placement can be requested with a placement id other than "0" (the empty-slot placeholder
     * of AdConfig.getPlacement) or with an inventory code, and needs a size.
     */
    fun hasValidData(): Boolean {
        val hasId = (!id.isNullOrBlank() && id != "0") || !inventoryCode.isNullOrBlank()
        return hasId && width > 0 && height > 0
    }
}
