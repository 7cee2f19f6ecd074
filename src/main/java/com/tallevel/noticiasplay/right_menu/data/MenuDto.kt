/*
 * Serializable menu payload; only the group list is non-null.
 */
package com.tallevel.noticiasplay.right_menu.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MenuDto(
    val grupos: List<Grupo>,
    val shortcuts: List<Elemento>?,
    @SerialName("footer") val footerElements: List<Elemento>?
)
