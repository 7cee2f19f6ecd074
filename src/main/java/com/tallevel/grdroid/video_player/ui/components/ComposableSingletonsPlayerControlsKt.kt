/*
 * Supplies two prebuilt animated-visibility contents for the double-tap indicators, which differ
 * only in the Boolean passed to DoubleTapIndicator.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsPlayerControlsKt {
    /**
     * Each is created once as an object field and reused. The indicator is 40dp inside 16dp
     * padding, so it is 72dp across.
     */
    internal val leftDoubleTapIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
        DoubleTapIndicator(true, Modifier.padding(16.dp).size(40.dp))
    }

    internal val rightDoubleTapIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
        DoubleTapIndicator(false, Modifier.padding(16.dp).size(40.dp))
    }
}
