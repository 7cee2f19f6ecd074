/*
 * Holds the main and secondary note type codes, read from the JSON keys tipoNotaPrincipal and
 * tipoNotaSecundaria.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so input missing either key still decodes.
 */
@Serializable
data class NoteTypesDto(
    @SerialName("tipoNotaPrincipal")
    val mainNoteType: Int? = null,

    @SerialName("tipoNotaSecundaria")
    val secondaryNoteType: Int? = null
)
