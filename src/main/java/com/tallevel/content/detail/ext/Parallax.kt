/*
 * Moves a layout down by part of the scroll position while keeping the size it measured.
 */
package com.tallevel.content.detail.ext

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

fun Modifier.parallaxLayoutModifier (scrollState: ScrollState, rate: Int): Modifier =
    layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        val scroll = scrollState.value
        // Scroll 300 with rate 3 gives offset 100; a rate of 0 or below uses the full scroll.
        val offset = if (rate > 0) scroll / rate else scroll
        layout(placeable.width, placeable.height) {
            placeable.place(0, offset)
        }
    }
