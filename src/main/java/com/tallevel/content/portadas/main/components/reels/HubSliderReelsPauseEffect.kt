/*
 * Pauses the shared player when the lifecycle pauses or the effect is disposed, leaving it
 * allocated for a later resume.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.runtime.MutableState
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.media3.common.Player

internal class HubSliderReelsPauseEffect(
    private val scope: LifecycleResumePauseEffectScope,
    private val playerState: MutableState<Player?>
) : LifecyclePauseOrDisposeEffectResult {

    override fun runPauseOrOnDisposeEffect() {
        // Pauses only when the player reports the play-pause command as available; with no player,
        // nothing happens.
        playerState.value?.takeIf { it.isCommandAvailable(Player.COMMAND_PLAY_PAUSE) }?.pause()
    }

}
