/*
 * Draws the opinion row at a given index with OpinionItem, showing the note's subtitle as the
 * author and prevUrl as the image.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.presentation.components.OpinionItem

class OpinionSectionItemContent(
    private val items: List<AudioNote>,
    private val onClick: (Int) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val note = items[index]

        // The click callback gets the row index rather than the note itself.
        OpinionItem(
            title = note.title,
            author = note.subtitle,
            imgUrl = note.prevUrl
        ) { onClick(index) }
    }
}
