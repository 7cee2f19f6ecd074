package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

/**
 * Datos de publicidad AppNexus.
 */
@Serializable
data class AppNexus(
    val c: Int? = null,
    val r: Int? = null,
    val b: Int? = null
)
