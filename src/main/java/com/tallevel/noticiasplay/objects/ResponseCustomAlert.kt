package com.tallevel.noticiasplay.objects

/**
 * Reply of the custom-alert service (respuesta element: tipo, mensaje); tipo "1" means done.
 */
class ResponseCustomAlert {
    var tipo: String? = null
    var mensaje: String? = null

    fun success(): Boolean = tipo == "1"
}
