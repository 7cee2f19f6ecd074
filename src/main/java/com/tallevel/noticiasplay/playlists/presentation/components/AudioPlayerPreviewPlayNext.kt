/*
 * A private no-argument callback whose invoke does nothing at all.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

private object AudioPlayerPreviewPlayNext :
    Function0<Unit> {
    override fun invoke() {}
}
