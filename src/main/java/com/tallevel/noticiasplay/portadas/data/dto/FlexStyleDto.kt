/*
 * Maps a JSON style object onto Kotlin properties through kotlinx.serialization, renaming the
 * Spanish keys with @SerialName.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only styleId lacks a default, so decoding fails when "idEstilo" is absent, while every other
 * missing key becomes null. Colors stay raw strings, unparsed. Unannotated properties such as
 * backgroundColor, compact and big use their own names as JSON keys.
 */
@Serializable
data class FlexStyleDto(
    @SerialName("idEstilo")
    val styleId: Int,
    val backgroundColor: String? = null,
    @SerialName("colorLineaSeparador")
    val separatorLineColor: String? = null,
    @SerialName("textColorSeccion")
    val sectionTextColor: String? = null,
    @SerialName("textColorTitulo")
    val titleTextColor: String? = null,
    @SerialName("textColorFecha")
    val dateTextColor: String? = null,
    @SerialName("textColorResumen")
    val summaryTextColor: String? = null,
    @SerialName("textBkgColorFecha")
    val dateBackgroundColor: String? = null,
    val disableBorder: Boolean? = null,
    val compact: NoteTypesDto? = null,
    val big: NoteTypesDto? = null,
    @SerialName("textColorHeader")
    val headerTextColor: String? = null,
    @SerialName("textColorAutor")
    val authorTextColor: String? = null,
    @SerialName("textColorColumna")
    val columnTextColor: String? = null,
    @SerialName("pageControlColor")
    val pagerControlTextColor: String? = null,
    val buttonsVideoColor: String? = null
)
