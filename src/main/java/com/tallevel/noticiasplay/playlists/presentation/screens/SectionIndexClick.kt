/*
 * Adapts a section-click callback into an (Int?) -> Unit handler for one feed section, sending its
 * name, audio notes and sectionIs value.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

// Click handler for item in news sections.
private class SectionIndexClick(
    private val onSectionClick: (
        name: String,
        audios: List<AudioNote>,
        index: Int?,
        sectionId: String,
    ) -> Unit,
    private val section: PlaylistFeed,
) : (Int?) -> Unit {
    override fun invoke(index: Int?) {
        // The full audioNotes list goes with the tapped index, and a null index is passed through
        // unchanged.
        onSectionClick(
            section.name,
            section.audioNotes,
            index,
            section.sectionIs,
        )
    }
}
