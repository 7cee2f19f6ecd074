/*
 * Launched by the tap tracker: after four seconds it hides the overlay unless the user is
 * interacting or the job was cancelled first.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Suppress("FunctionName")
internal suspend fun reelOverlayAutoHideOnTap(
    userIsInteracting: MutableState<Boolean>,
    showOverlay: MutableState<Boolean>,
) {
    delay(4_000)
    if (!userIsInteracting.value) {
        showOverlay.value = false
    }
}
