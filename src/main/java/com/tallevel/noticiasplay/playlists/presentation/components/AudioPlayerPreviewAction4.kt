package com.tallevel.noticiasplay.playlists.presentation.components

/**
 * Does nothing when invoked, so previews run without any player behind them.
 */
private object AudioPlayerPreviewAction4 :
    Function0<Unit> {
    override fun invoke() {}
}
