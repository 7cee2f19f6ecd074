/*
 * Immutable, serializable article record for a widget, in which only id and sharePath can't be
 * null.
 */
package com.tallevel.noticiasplay.widget.domain

import kotlinx.serialization.Serializable

@Serializable
data class WidgetArticle(
    val id: Long,
    val name: String?,
    val sharePath: String,
    val imageUrl: String?,
    val date: String?,
    val author: String?
)
