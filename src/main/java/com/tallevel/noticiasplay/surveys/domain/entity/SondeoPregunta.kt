/*
 * Survey question with its title, answer options and chosen answer id.
 */
package com.tallevel.noticiasplay.surveys.domain.entity

data class SondeoPregunta(val id: Int) {
    var titulo: String? = null
    var respuestas: List<SondeoRespuesta> = emptyList()
    var respuesta: Int = 0
}
