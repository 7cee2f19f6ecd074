/*
 * Holds one content item decoded from JSON with kotlinx.serialization, covering its text, author,
 * place and dates, image, audio, related items, media lists and several video links, with
 * @SerialName tying each JSON key to a property of a different name.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a default, so an object missing any key still decodes: absent
 * keys give null, except includeRS and c_principal, which give empty lists, while an explicit JSON
 * null still yields null for them.
 */
@Serializable
data class LoMasVistoContenido(
    @SerialName("is3idfp") val infostatsidfp:String? = null,
    @SerialName("is3fechapub") val infostatsFechaPub:String? = null,
    @SerialName("titulo") val tituloDetalle:String? = null,
    @SerialName("autor") val autor:String? = null,
    @SerialName("ciudad") val ciudad:String? = null,
    @SerialName("fechaHora") val fechaHora:String? = null,
    @SerialName("imagenURL") val imagenDetalle:String? = null,
    @SerialName("it") val it: Int? = null,
    @SerialName("sharePath") val sharePath:String? = null,
    @SerialName("idProducto") val idProducto:String? = null,
    @SerialName("tipoElemento") val tipoElemento:String? = null,
    @SerialName("idPlaza") val idPlaza:String? = null,
    @SerialName("texto") val texto:String? = null,
    @SerialName("audio") val audio: LoMasVistoAudio? = null,
    @SerialName("relacionadas") val relacionadas:List<LoMasVistoRelacionada>? = null,
    @SerialName("includeRS") val includeRS:List<LoMasVistoRS>? = listOf(),
    @SerialName("c_principal") val primeMedia: List<LoMasVistoMedia>? = listOf(),
    @SerialName("videoURL") val videoUrl:String? = null,
    @SerialName("mp4Url") val mp4Url:String? = null,
    @SerialName("idYoutube") val idYoutube:String? = null,
    @SerialName("discoverURL") val discoverUrl:String? = null,
    @SerialName("tipoVideo") val tipoVideo: Int? = null,
    @SerialName("tipoVideo2") val tipoVideo2: Int? = null
)
