/*
 * Serializable record for one comment whose text fields may all be null; the comment text is read
 * back with every newline turned into a space.
 */
package com.tallevel.noticiasplay.comentarios

import java.io.Serializable

class Comentario : Serializable {
    var consecutivo: String? = null
    var nombre: String? = null
    var localidad: String? = null
    var fecha: String? = null
    var comentario: String? = null
        // se eliminan saltos de linea
        get() = field?.replace("\n", " ")
    var hora: String? = null
    var tipoWSS: String? = null

    companion object {
        private const val serialVersionUID: Long = 9238475
    }
}
