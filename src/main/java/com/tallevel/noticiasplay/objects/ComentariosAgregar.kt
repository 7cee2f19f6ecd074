/*
 * Raw string values from the insertado, msjvetado and msjpalabrotas tags, filled by
 * ComentarioAgregadoContentHandler.
 */
package com.tallevel.noticiasplay.objects

class ComentariosAgregar {
    var estatus: String? = null
    var vetado: String? = null
    var palabrotas: String? = null
}
