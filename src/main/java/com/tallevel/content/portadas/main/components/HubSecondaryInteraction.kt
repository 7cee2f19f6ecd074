/*
 * Turns Compose press events into updates of two caller-owned state flags, with the press side
 * applied only after a 400 ms suspension.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Holding a press shows the summary and blocks the click; releasing or cancelling restores it.
internal suspend fun handleHubSecondaryInteraction(
    interaction: Interaction,
    canClick: MutableState<Boolean>,
    shouldShowSummary: MutableState<Boolean>
) {
    // Other interaction types, such as hover or focus, match no branch and leave both flags
    // unchanged.
    when (interaction) {
        is PressInteraction.Press -> {
            // If the calling coroutine is cancelled during this wait, neither flag changes.
            delay(400)
            canClick.value = false
            shouldShowSummary.value = true
        }

        is PressInteraction.Release -> {
            shouldShowSummary.value = false
            canClick.value = true
        }

        is PressInteraction.Cancel -> {
            shouldShowSummary.value = false
            canClick.value = true
        }
    }
}
