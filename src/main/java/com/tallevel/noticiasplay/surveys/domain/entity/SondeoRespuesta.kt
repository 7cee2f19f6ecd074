/*
 * Survey answer option with its id, title and hits held as text.
 */
package com.tallevel.noticiasplay.surveys.domain.entity

data class SondeoRespuesta(val idR: Int) {
    var tituloR: String? = null
    var hits: String? = null
}
