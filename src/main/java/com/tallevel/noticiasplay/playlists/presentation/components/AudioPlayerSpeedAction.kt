/*
 * Forwards each invocation directly to the supplied callback, adding no behaviour of its own.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

private class AudioPlayerSpeedAction(
    private val onChangePlaybackSpeed: Function0<Unit>
) : Function0<Unit> {
    override fun invoke() {
        onChangePlaybackSpeed()
    }
}
