package com.tallevel.noticiasplay.playlists.presentation.components

/**
 * Empty callback; invoking it from a preview has no effect.
 */
private object AudioPlayerPreviewAction6 :
    Function0<Unit> {
    override fun invoke() {}
}
