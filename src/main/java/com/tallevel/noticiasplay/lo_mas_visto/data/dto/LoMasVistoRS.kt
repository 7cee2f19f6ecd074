/*
 * Serializable record of optional index, dominio and html strings, each defaulting to null.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoMasVistoRS(
    val index: String? = null,
    val dominio: String? = null,
    val html: String? = null
)
