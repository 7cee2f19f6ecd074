/*
 * A private no-argument callback whose invoke does nothing at all.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

private object AudioPlayerPreviewChangeSpeed :
    Function0<Unit> {
    override fun invoke() {}
}
