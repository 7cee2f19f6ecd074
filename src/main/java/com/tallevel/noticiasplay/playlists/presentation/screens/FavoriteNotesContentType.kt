package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

// Content type function for favorite notes items; every item has no content type.
internal class FavoriteNotesContentType(
    private val items: List<AudioNote>,
) : (Int) -> Any? {

    /**
     * The lookup result is discarded, but an out-of-range index still throws before null is
     * returned.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
