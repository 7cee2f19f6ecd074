/*
 * Binds a fixed index to a callback as a no-argument click handler.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

internal class NoteClick(
    private val onClick: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        onClick(index)
    }
}
