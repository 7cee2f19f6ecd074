/*
 * Removes the listener from the player when the Compose effect returning this result is disposed,
 * which stops its state updates.
 */
package com.tallevel.grdroid.video_player.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class NativePlayerListenerDisposable(
    private val player: Player,
    private val listener: NativePlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
