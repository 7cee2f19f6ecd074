package com.tallevel.noticiasplay.comentarios

import java.io.Serializable

class Comentario : Serializable {
    var consecutivo: String? = null
    var nombre: String? = null
    var localidad: String? = null
    var fecha: String? = null
    private var comentario: String? = null
    var hora: String? = null
    var tipoWSS: String? = null

    /**
     * Newlines are replaced with spaces only when read; the stored text keeps them.
     */
    fun getComentario(): String? {
        // se eliminan saltos de linea
        return comentario?.replace("\n", " ")
    }

    fun setComentario(comentario: String?) {
        this.comentario = comentario
    }

    companion object {
        /**
         * Changing this value makes previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID: Long = 9238475
    }
}
