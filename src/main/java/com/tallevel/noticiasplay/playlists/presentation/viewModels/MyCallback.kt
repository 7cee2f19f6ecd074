package com.tallevel.noticiasplay.playlists.presentation.viewModels

interface MyCallback {
    /**
     * SectionViewModel forwards newIndex to updateSelectedIndex, so an index outside the current
     * audioNotes is dropped there.
     */
    fun onTransition(newIndex: Int)
}
