/*
 * Wraps the list under the JSON key elementos; a missing key decodes as null.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FlexStylesDto(
    @SerialName("elementos")
    val elements: List<FlexStyleDto>? = null
)
