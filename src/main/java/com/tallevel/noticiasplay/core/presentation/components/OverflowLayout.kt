/*
 * Stacks the main content vertically and, when hasOverflow is set, places the overflow content
 * right below it. SubcomposeLayout composes and measures both slots in one pass. Main children go
 * top to bottom at x 0, and overflow children share one y and overlap. The width is the full
 * maximum width offered, and the height is the main height plus the tallest overflow child.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun OverflowLayout(
    hasOverflow: Boolean,
    modifier: Modifier = Modifier,
    mainContent: @Composable () -> Unit,
    overflowContent: @Composable () -> Unit
) {
    // Each child gets the parent's constraints unchanged, so children are not limited to the space
    // left over by earlier ones.
    SubcomposeLayout(modifier) { constraints ->
        val mainContentPlaceables = subcompose("mainContent", mainContent)
            .map { it.measure(constraints) }

        // When hasOverflow is false, the slot is still subcomposed, but its measurables are
        // dropped before measuring, so it adds no placeables and no height.
        val overflowContentPlaceables = subcompose("overflowContent", overflowContent)
            .takeIf { hasOverflow }
            ?.map { it.measure(constraints) }
            .orEmpty()

        val mainHeight = mainContentPlaceables.sumOf { it.height }
        val overflowHeight = overflowContentPlaceables.maxOfOrNull { it.height } ?: 0

        // Example: main children of 20 and 30 px plus overflow children of 80 and 50 px give 50 +
        // 80 = 130 px.
        val totalHeight = if (hasOverflow) {
            mainHeight + overflowHeight
        } else {
            mainHeight
        }

        layout(constraints.maxWidth, totalHeight) {
            var yPosition = 0
            mainContentPlaceables.forEach { placeable ->
                placeable.place(0, yPosition)
                yPosition += placeable.height
            }
            // All overflow placeables share the position right below the main content
            overflowContentPlaceables.forEach { placeable ->
                placeable.place(0, yPosition)
            }
        }
    }
}

/**
 * Shows a text line above an 80 dp blue bar drawn in the overflow slot.
 */
@Preview
@Composable
private fun OverflowLayoutPreview() {
    OverflowLayout(
        hasOverflow = true,
        mainContent = { Text("qwejklqwjekljqwlekejql") },
        overflowContent = {
            Box(
                modifier = Modifier
                    .background(Color.Blue)
                    .fillMaxWidth()
                    .height(80.dp)
            )
        }
    )
}
