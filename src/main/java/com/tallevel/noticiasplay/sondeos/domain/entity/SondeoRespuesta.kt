/*
 * Answer option; equality, hashCode and toString depend only on idR.
 */
package com.tallevel.noticiasplay.sondeos.domain.entity

data class SondeoRespuesta(
    val idR: Int
){
    var tituloR : String? = null
    var hits : String? = null
}
