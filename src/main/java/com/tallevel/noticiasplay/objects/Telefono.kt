package com.tallevel.noticiasplay.objects

/**
 * An emergency phone number with its description.
 */
class Telefono {
    var numeroTelefonico: String? = null
    var descripcion: String? = null
}
