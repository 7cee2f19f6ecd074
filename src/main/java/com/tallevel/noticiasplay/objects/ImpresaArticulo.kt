package com.tallevel.noticiasplay.objects

import java.io.Serializable

/**
 * An article of a printed-edition page (notas of the page index XML; table Articulo_Edicion_Impresa).
 */
class ImpresaArticulo : Serializable {
    var idSeccion: String? = null
    var idPagina: Int = 0
    var idArticulo: String? = null
    var titulo: String? = null
    var balazo: String? = null
    var autor: String? = null
    var fechaHora: String? = null
    var contenido: String? = null
    var infostatsIdfp: String? = null
    var infostatsFechapub: String? = null
    var tipoWss: String? = null
    var libre: String? = null
    var urlCanonica: String? = null
    var imgUrl: String? = null
        set(value) {
            field = value
            thumbnailUrl = value
        }
    var thumbnailUrl: String? = null
    var extraData: Map<String, String>? = null

    /** Libre is stored as "1" for free articles. */
    val isLibre: Boolean
        get() = "1" == libre
}
