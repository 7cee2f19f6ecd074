package com.tallevel.noticiasplay.objects

import java.io.Serializable

/**
 * One entry of the latest-photos feed.
 */
class LoMasReciente : Serializable {
    var id: String? = null
    var tituloEvento: String? = null
    var fecha: String? = null
    var imagenPreview: String? = null
    var tipoEvento: String? = null
    var fotos: MutableList<FotoLMR>? = null
}
