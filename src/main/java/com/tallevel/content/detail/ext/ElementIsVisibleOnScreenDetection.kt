package com.tallevel.content.detail.ext

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * Determines if an element is visible within the screen.
 *
 *      - @param enabled
 *      - @param onVisibilityChanged (Boolean) -> Unit
 *      */
fun Modifier.isElementVisible(
    enabled : Boolean,
    onVisibilityChanged: (isElementVisible : Boolean) -> Unit
) : Modifier = composed {
    val isElementVisibleOnScreen by remember {
        derivedStateOf {
            mutableStateOf(false)
        }
    }

    // Keyed on the visibility value and enabled, so it re-runs when either changes; while enabled is
    // false it reports false even if the element overlaps.
    LaunchedEffect(isElementVisibleOnScreen.value, enabled) {
        if (isElementVisibleOnScreen.value && enabled) {
            onVisibilityChanged(true)
        }
        else{
            onVisibilityChanged(false)
        }
    }

    // Remembered once so the same callback instance is reused across recompositions.
    val onGloballyPositionedModifier = remember {
        { coordinates: LayoutCoordinates ->
            // Check if the parent coordinates are not null and if they overlap
            isElementVisibleOnScreen.value = coordinates.parentLayoutCoordinates?.boundsInWindow()
                ?.overlaps(coordinates.boundsInWindow()) ?: false
        }
    }

    onGloballyPositioned(onGloballyPositionedModifier)
}
