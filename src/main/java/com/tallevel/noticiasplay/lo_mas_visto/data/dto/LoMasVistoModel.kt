package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

/**
 * Data model representing a list of most viewed items.
 */
@Serializable
data class LoMasVistoModel(
    val infostats: Infostats,
    val headers: Headers? = null,
    val anuncios: List<Anuncios>? = emptyList(),
    val elementos: List<LoMasVistoItem>
)
