/*
 * Holds the "validacion_acceso" JSON object as a map from string keys to mode strings.
 */
package com.tallevel.noticiasplay.cierre.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CierreConfigDto(
    @SerialName("validacion_acceso")
    val validacionAcceso: Map<String, String>
)
