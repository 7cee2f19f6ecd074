/*
 * Draws the note row at a given index with NoteItem, using the note's title and prevUrl as
 * thumbnail, and reports clicks by row index.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.components.NoteItem

class NotesSectionItemContent(
    private val items: List<AudioNote>,
    private val onClick: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val note = items[index]

        // The click callback gets the row index rather than the note itself.
        NoteItem(
            title = note.title,
            thumb = note.prevUrl
        ) { onClick(index) }
    }
}
