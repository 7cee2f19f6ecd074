/*
 * Serializable group of menu entries; nombre reads JSON key titulo and is null when that key is
 * absent.
 */
package com.tallevel.noticiasplay.right_menu.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Grupo(
    val elementos: List<Elemento>,
    @SerialName("titulo") val nombre: String? = null
)
