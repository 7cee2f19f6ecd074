/*
 * Draws the list drawable as a composable function object for a no-argument slot.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

internal class PlaylistIcon(
    private val contentColor: Color?
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // It has no content description, so it is not announced. A null contentColor falls back to
        // the theme's secondary color.
        Icon(
            painter = painterResource(R.drawable.ic_view_list),
            contentDescription = null,
            tint = contentColor ?: MaterialTheme.colorScheme.secondary
        )
    }
}
