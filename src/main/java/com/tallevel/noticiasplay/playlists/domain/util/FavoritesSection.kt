/*
 * Shared constants giving one section a fixed index and display title.
 */
package com.tallevel.noticiasplay.playlists.domain.util

object FavoritesSection {
    const val INDEX = 99
    const val TITLE = "Columnas Favoritas"
}
