/*
 * Waits four seconds, then hides the overlay unless the user is interacting at that moment;
 * cancelling during the wait changes nothing.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Suppress("FunctionName")
internal suspend fun reelOverlayAutoHide(
    userIsInteracting: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
) {
    delay(4_000)
    if (!userIsInteracting.value) {
        showOverlay.value = false
    }
}
