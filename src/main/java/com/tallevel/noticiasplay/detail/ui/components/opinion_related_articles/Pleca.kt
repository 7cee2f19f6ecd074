/*
 * Holds the name and image URL shown by one editor tile.
 */
package com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles

data class Pleca(
    val name: String,
    val imageUrl: String
)
