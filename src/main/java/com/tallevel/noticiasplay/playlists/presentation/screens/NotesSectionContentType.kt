package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

class NotesSectionContentType(
    private val items: List<AudioNote>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The item is read but every entry shares the same (null) content type
        items[index]
        // A null content type for every index puts all rows in one reuse pool.
        return null
    }
}
