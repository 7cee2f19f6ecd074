/*
 * Decodes one video entry with kotlinx.serialization; absent keys become null, and feedUrl reads
 * the JSON key "feedURL".
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GRVideo(
    val idCategoriaPrograma: String? = null,
    val idPrograma: String? = null,
    val idCanal: String? = null,
    val nombre: String? = null, // name
    @SerialName("feedURL")
    val feedUrl: String? = null
)
