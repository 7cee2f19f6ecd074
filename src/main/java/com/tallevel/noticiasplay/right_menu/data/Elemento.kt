/*
 * Serializable menu entry; imageUrl reads JSON key imageUrl2, iconTint reads iconColor and stays
 * null when absent.
 */
package com.tallevel.noticiasplay.right_menu.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Elemento(
    val id: String,
    val title: String,
    @SerialName("imageUrl2") val imageUrl: String,
    val url: String,
    val ma: String,
    @SerialName("iconColor") val iconTint: String? = null
)
