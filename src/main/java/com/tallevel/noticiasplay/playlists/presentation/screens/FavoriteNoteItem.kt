/*
 * Draws one favorite-note row: given an index, it looks up the note, shows it through OpinionItem
 * and reports a tap back with that same index.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.components.OpinionItem

// Item function for a favorite note.
internal class FavoriteNoteItem(
    private val items: List<AudioNote>,
    private val onClick: (Int) -> Unit,
) {

    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, or this lookup throws.
        val note = items[index]
        // The click lambda captures the index, so onClick receives the row position, not the note.
        OpinionItem(
            note.title,
            note.subtitle,
            note.prevUrl,
            { onClick(index) },
        )
    }
}
