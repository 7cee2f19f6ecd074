/*
 * Decoded headers object whose only field, urlc, stays null when its key is absent.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Headers(
    val urlc: String? = null
)
