/*
 * Immutable display model for one extra item, compared by all four fields.
 */
package com.tallevel.noticiasplay.detail.ui.components.extras

data class ExtraItemUi(
    val id: String,
    val title: String,
    val summary: String,
    val imgUrl: String
)
