package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

class OpinionSectionContentType(
    private val items: List<AudioNote>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The item is read but every entry shares the same (null) content type
        items[index]
        // Returning null for every index keeps all opinion rows in one reuse pool.
        return null
    }
}
