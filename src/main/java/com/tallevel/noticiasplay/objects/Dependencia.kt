package com.tallevel.noticiasplay.objects

/**
 * An office of a locality with its phones; the adapter also uses it as a row (one phone, a colour).
 */
class Dependencia {
    var nombre: String? = null
    var telefonos: List<Telefono>? = null
    var telefono: Telefono? = null
    var color: Int = 0

    fun cantidadTels(): Int = telefonos?.size ?: 0
}
