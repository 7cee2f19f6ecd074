/*
 * Holds a comment-post result, where success means estatus is exactly "1".
 */
package com.tallevel.noticiasplay.comentarios

class ComentariosAgregar {
    var estatus: String? = null
    var vetado: String? = null
    var palabrotas: String? = null

    fun getSuccess(): Boolean = estatus == "1"
}
