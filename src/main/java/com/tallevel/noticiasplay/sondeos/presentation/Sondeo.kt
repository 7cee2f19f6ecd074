/*
 * Presentation model of a question, with hit counts typed as Int.
 */
package com.tallevel.noticiasplay.sondeos.presentation

data class Sondeo(
    val id: Int,
    val texto: String
){
    var respuestas: List<Respuesta> = emptyList()
    /**
     * Defaults to -1, unlike the domain entity's 0.
     */
    var respuesta: Int = -1


    class Respuesta(
        val id: Int,
        val texto: String,
        val hits: Int
    )

}
