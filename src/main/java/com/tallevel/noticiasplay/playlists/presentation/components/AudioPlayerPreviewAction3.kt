package com.tallevel.noticiasplay.playlists.presentation.components

/**
 * Empty callback; a tap in a preview changes no player state.
 */
private object AudioPlayerPreviewAction3 :
    Function0<Unit> {
    override fun invoke() {}
}
