/*
 * Holds one layout record for kotlinx.serialization; every field is an optional string left null
 * when its key is absent.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON keys A, B and C map to the pos2Columns, pos3Columns and pos4Columns properties.
 */
@Serializable
data class LayoutDto(
    val sizeA: String? = null,
    val sizeB: String? = null,
    val sizeC: String? = null,
    val pos: String? = null,
    @SerialName("A")
    val pos2Columns: String? = null,
    @SerialName("B")
    val pos3Columns: String? = null,
    @SerialName("C")
    val pos4Columns: String? = null,
    val id: String? = null,
)
