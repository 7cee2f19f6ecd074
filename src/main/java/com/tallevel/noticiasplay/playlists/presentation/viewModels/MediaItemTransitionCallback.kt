/*
 * Listener that receives the new index; SectionViewModel implements it anonymously.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

interface MediaItemTransitionCallback {
    fun onTransition(newIndex: Int)
}
