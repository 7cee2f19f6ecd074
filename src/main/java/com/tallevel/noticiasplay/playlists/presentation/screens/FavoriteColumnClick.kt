/*
 * Adapts a section-click callback into an (Int?) -> Unit handler for the favorite-notes column,
 * sending a fixed name, a fixed id and the captured notes list.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

// Click handler for favorite column item.
private class FavoriteColumnClick(
    private val onSectionClick: (
        name: String,
        media: List<AudioNote>,
        index: Int?,
        sectionId: String,
    ) -> Unit,
    private val favoriteNotes: List<AudioNote>,
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        // The index is forwarded as given, so a null index reaches the callback unchanged.
        onSectionClick(
            "Columnas Favoritas",
            favoriteNotes,
            index,
            "columnasfavoritas",
        )
    }
}
