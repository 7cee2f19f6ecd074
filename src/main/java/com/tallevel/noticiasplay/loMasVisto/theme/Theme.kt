/*
 * Wraps content in MaterialTheme with this screen's own Typography and keeps the default colors
 * and shapes.
 */
package com.tallevel.noticiasplay.loMasVisto.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun LoMasVistoTheme(content: @Composable () -> Unit) {
    MaterialTheme(typography = Typography, content = content)
}
