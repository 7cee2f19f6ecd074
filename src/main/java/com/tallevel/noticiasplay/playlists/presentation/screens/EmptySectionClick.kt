/*
 * Adapts a section-click callback into a no-argument handler that opens one feed section by name
 * and id, with no notes and no selected index.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

// Click handler that opens the section with no notes and no index.
private class EmptySectionClick(
    private val onSectionClick: (
        name: String,
        audios: List<AudioNote>,
        index: Int?,
        sectionId: String,
    ) -> Unit,
    private val section: PlaylistFeed,
) : () -> Unit {
    override fun invoke() {
        // The section's sectionIs value goes in as the sectionId argument, while an empty list and
        // null replace the notes and the index.
        onSectionClick(
            section.name,
            emptyList(),
            null,
            section.sectionIs,
        )
    }
}
