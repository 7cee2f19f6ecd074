package com.tallevel.noticiasplay.objects

import java.io.Serializable

/**
 * A multimedia element related to a printed-edition page (elementosrelacionados XML).
 */
class ImpresaMedia : Serializable {
    var id: String? = null
    var tipo: String? = null
    var tipowss: String? = null
    var idCategoria: String? = null
    var categoria: String? = null
    var titulo: String? = null
    var resumen: String? = null
    var prevUrl: String? = null
    var it: String? = null
    var thumbnailUrl: String? = null
}
