/*
 * Describes a reels block with a name, a flag from usartitulojson and a nullable list of Data
 * entries.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings, data has no default value, so its key must be present even though it
 * may be null.
 */
@Serializable
data class ReelsDto(
    @SerialName("nombrejson")
    val name: String? = null,

    @SerialName("usartitulojson")
    val useJsonName: Boolean? = false,
    val data: List<Data>?
)
