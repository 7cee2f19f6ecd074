/*
 * Builds lazy-list keys for favorite notes by passing each index and its note to the supplied key
 * function.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

// Key function for favorite notes items.
internal class FavoriteNotesKey(
    private val key: (Int, AudioNote) -> Any,
    private val items: List<AudioNote>,
) : (Int) -> Any {
    /**
     * An index outside items throws before key runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
