/*
 * A printed page whose setters copy values into inherited fields: thumbUrl feeds prevUrl,
 * thumbUrlGde feeds thumbnailUrl and url, numPag feeds pie, and assigned articles receive page
 * data.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.utilerias.Utilities

class ImpresaPagina : ImpresaFoto() {
    var cantArticulos = 0
    var idSeccion: String? = null
    var urlPDF: String? = null
    var pagURL: String? = null
    var urlInteractiva: String? = null
    var thumbUrl: String? = null
        set(value) {
            field = value
            prevUrl = value
        }

    var thumbUrlGde: String? = null
        set(value) {
            field = value
            thumbnailUrl = value
            url = value
        }

    var infostatsFechapub: String? = null
    var infostatsIdfp: String? = null
    /**
     * Page fields are copied into each article only when the list is assigned, so set thumbUrlGde,
     * numPag, idSeccion and tipoWss first; later changes do not reach the articles.
     */
    var articulos: MutableList<ImpresaArticulo>? = null
        set(value) {
            value?.forEach {
                it.imgUrl = thumbUrlGde
                it.idPagina = numPag
                it.idSeccion = idSeccion
                it.tipoWss = tipoWss
            }
            field = value
        }

    var numPag = 0
        set(value) {
            field = value
            // For example, page 12 gives the caption "12".
            pie = "$value"
        }

    var libre = false

    fun isLibre() = libre

    fun setNumPag(numPag: String) {
        this.numPag = Utilities.coarseInt(numPag, 0)
    }

    fun setLibre(libre: String) {
        // Only "1" sets this to true.
        this.libre = "1".equals(libre, ignoreCase = true)
    }

    var multimedia: MutableList<ImpresaMedia>? = null
}
