/*
 * Question entity whose equality and hashCode use only id, ignoring body properties.
 */
package com.tallevel.noticiasplay.sondeos.domain.entity

data class SondeoPregunta(
    val id: Int
){
    var titulo: String? = null
    var respuestas: List<SondeoRespuesta> = emptyList()
    var respuesta: Int = 0
}
