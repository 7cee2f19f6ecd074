/*
 * Holds one related entry decoded with kotlinx.serialization, where @SerialName maps a few JSON
 * keys onto differently named properties.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a key that is absent from the JSON decodes to null instead
 * of making decoding fail.
 */
@Serializable
data class LoMasVistoRelacionada(
    val id: String? = null,
    @SerialName("is3idfp")
    val infostatsidfp: String? = null,
    @SerialName("is3fechapub")
    val infostatsFechaPub: String? = null,
    val sharePath: String? = null,
    val horaPub: String? = null,
    val urlNota: String? = null,
    val titulo: String? = null,
    val resumen: String? = null,
    val categoria: String? = null,
    @SerialName("imagenURL")
    val imagenUrl: String? = null,
    @SerialName("it")
    val it: Int? = null,
    val totalComentarios: String? = null
)
