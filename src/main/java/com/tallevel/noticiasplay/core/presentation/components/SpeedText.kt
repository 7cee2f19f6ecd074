package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

/**
 * Takes the RowScope so it can fill a Row content slot. A null contentColor falls back to the
 * theme's secondary color.
 */
internal class SpeedText(
    private val playbackSpeed: Float,
    private val contentColor: Color?
): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The raw Float goes into the text as is, so 1.5f shows "1.5 x" and 1f shows "1.0 x".
        Text(
            modifier = Modifier,
            text = "$playbackSpeed x",
            color = contentColor ?: MaterialTheme.colorScheme.secondary,
            maxLines = 1,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
