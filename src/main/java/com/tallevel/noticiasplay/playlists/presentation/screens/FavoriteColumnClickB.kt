package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

/**
 * Behaves like FavoriteColumnClick: fixed name and id literals, the favoriteNotes list and the
 * given index.
 */
private class FavoriteColumnClickB(
    private val onSectionClick: (
        name: String,
        media: List<AudioNote>,
        index: Int?,
        sectionId: String,
    ) -> Unit,
    private val favoriteNotes: List<AudioNote>,
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        onSectionClick(
            "Columnas Favoritas",
            favoriteNotes,
            index,
            "columnasfavoritas",
        )
    }
}
