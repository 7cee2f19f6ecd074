package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

// Content type function for feed list; every item has no content type.
internal class HomeSectionContentType(
    private val items: List<PlaylistFeed>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The result is discarded, but an out-of-range index still throws before null is returned.
        items[index]
        return null
    }
}
