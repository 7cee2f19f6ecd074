/*
 * Builds each lazy-list item key by passing the index and its AudioNote to the supplied key
 * function.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

class NotesSectionKey(
    private val items: List<AudioNote>,
    private val key: (Int, AudioNote) -> Any
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
