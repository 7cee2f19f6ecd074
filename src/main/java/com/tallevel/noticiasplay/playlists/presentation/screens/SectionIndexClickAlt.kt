package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

/**
 * Same forwarding as SectionIndexClick: section name, the full audioNotes list, the given index
 * (possibly null) and sectionIs.
 */
private class SectionIndexClickAlt(
    private val onSectionClick: (
        name: String,
        audios: List<AudioNote>,
        index: Int?,
        sectionId: String,
    ) -> Unit,
    private val section: PlaylistFeed,
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        onSectionClick(
            section.name,
            section.audioNotes,
            index,
            section.sectionIs,
        )
    }
}
