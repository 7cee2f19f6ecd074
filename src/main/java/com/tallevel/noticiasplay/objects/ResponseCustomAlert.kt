package com.tallevel.noticiasplay.objects

/**
 * Reply of the custom-alert service (respuesta element: tipo, mensaje).
 */
class ResponseCustomAlert {
    var tipo: String? = null
    var mensaje: String? = null
}
