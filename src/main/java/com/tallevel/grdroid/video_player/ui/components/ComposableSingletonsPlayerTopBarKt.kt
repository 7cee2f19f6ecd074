/*
 * Provides the top bar's list and close icons as reusable composable lambdas.
 */
package com.tallevel.grdroid.video_player.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsPlayerTopBarKt {
    /**
     * A null content description lets accessibility services skip this icon.
     */
    internal val listIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Default.List, null)
    }

    /**
     * The close icon carries the spoken label Cerrar.
     */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Cerrar")
    }
}
