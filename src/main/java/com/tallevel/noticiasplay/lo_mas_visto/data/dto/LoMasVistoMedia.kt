/*
 * Holds one media entry as a kotlinx.serialization data class, which turns serialized input into
 * typed fields and nests the GRVideo and Estilo types that the class also declares serializable.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoMasVistoMedia(
    val is3idfp: String? = null,
    @SerialName("is3fechapub") val infostatsFechaPub: String? = null,
    val highlight: Int? = null,
    val id: String? = null,
    val tipoContenido: Int? = null,
    val sharePath: String? = null,
    @SerialName("imagenURL") val imagenUrl: String? = null,
    val titulo: String? = null,
    val categoria: String? = null,
    val resumen: String? = null,
    val libre: Int? = null,
    val libreReg: Int? = null,
    @SerialName("videoURL") val videoUrl: String? = null,
    val mp4Url: String? = null,
    val idYoutube: String? = null,
    @SerialName("discoverURL") val discoverUrl: String? = null,
    val tipoVideo: Int? = null,
    val tipoVideo2: Int? = null,
    val urlc: String? = null,
    @SerialName("grvideo") val grVideo: GRVideo? = null,
    val estilo: Estilo? = null,
    val pie: String? = null
)
