/*
 * Builds lazy-list keys for feed sections by passing each index and its section to the supplied
 * key function.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

// Key function for feed list.
internal class HomeSectionKey(
    private val key: (Int, PlaylistFeed) -> Any,
    private val items: List<PlaylistFeed>,
) : (Int) -> Any {
    /**
     * An index outside items throws before key runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
