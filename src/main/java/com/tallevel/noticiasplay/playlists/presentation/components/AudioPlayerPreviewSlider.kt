/*
 * A private one-argument callback that takes a Float position and discards it.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

private object AudioPlayerPreviewSlider :
    Function1<Float, Unit> {
    override fun invoke(position: Float) {}
}
