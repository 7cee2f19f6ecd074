/*
 * Draws the close drawable as a composable function object, so an instance can be passed wherever
 * a no-argument composable slot is expected.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

internal class CloseIcon(
    private val contentColor: Color?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // It has no content description, so accessibility services skip it. A null contentColor
        // falls back to the theme's secondary color.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            tint = contentColor ?: MaterialTheme.colorScheme.secondary
        )
    }
}
