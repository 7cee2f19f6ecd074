/*
 * Tears down the shared player when its disposable effect leaves composition.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

internal class HubSliderReelsDisposeEffect(
    private val playerState: MutableState<Player?>
) : DisposableEffectResult {

    override fun dispose() {
        playerState.value?.stop()
        playerState.value?.release()
        // Clearing the state keeps later readers from reaching the released player.
        playerState.value = null
    }

}
