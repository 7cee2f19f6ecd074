/*
 * Holds one audio note decoded by kotlinx.serialization: each SerialName maps a Spanish JSON key
 * onto an English property name, and contentType goes through StringOrIntSerializer into a
 * nullable StringOrInt.
 */
package com.tallevel.noticiasplay.playlists.domain.models

import com.tallevel.noticiasplay.playlists.domain.util.StringOrIntSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats every key as optional and fills
 * absent ones with an empty string or null. Only title is a var, so it alone can be reassigned
 * after decoding.
 */
@Serializable
data class AudioNote(
    @SerialName("titulo")
    var title: String = "",
    @SerialName("subtitulo")
    val subtitle: String = "",
    @SerialName("prevURL")
    val prevUrl: String = "",
    @SerialName("resumen")
    val summary: String = "",
    @SerialName("sharepath")
    val sharePath: String = "",
    @SerialName("horapub")
    val publishingTime: String = "",
    @SerialName("fechaPublicacion")
    val publishingDate: String = "",
    @Serializable(with = StringOrIntSerializer::class)
    @SerialName("tipoContenido")
    val contentType: StringOrInt? = null,
    val libre: Int? = null,
    val libreReg: Int? = null,
    @SerialName("categoria")
    val cateogry: String = "",
    @SerialName("mp3URL")
    val mp3Url: String = "",
    @SerialName("mp3URLSinAcceso")
    val mp3UrlNoAccess: String = "",
    @SerialName("is3idfp")
    val infostatsId: String? = null,
    @SerialName("is3fechapub")
    val infostatsPubDate: String? = null,
    @SerialName("ideditorialista")
    val editorId: String? = null
)
