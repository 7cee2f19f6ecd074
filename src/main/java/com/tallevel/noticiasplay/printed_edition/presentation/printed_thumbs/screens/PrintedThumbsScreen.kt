/*
 * Shows printed-edition thumbnails in a grid, drawn by ThumbsLazyColumn, whose vertical position
 * is held here as an offset state. The window width class sets the column count. The measured list
 * size, column count, thumb count and heightRatio give the allowed offset range. onScroll adds
 * each drag delta, clamps the result into that range and returns the part actually applied. Thumb
 * clicks are forwarded as ClickThumb actions with their index.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowSizeClass
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.PrintedThumbsAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.PrintedThumbsState
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.components.ThumbsLazyColumn
import kotlin.math.ceil
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

@Composable
fun PrintedThumbsScreen(
    state: PrintedThumbsState,
    onAction: (PrintedThumbsAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Grid shift in pixels; onScroll only ever writes y.
    var verticalOffset by remember { mutableStateOf(Offset.Zero) }

    // These sizes go to ThumbsLazyColumn and also feed the content-height math below, so the two
    // must stay in step.
    val topContentPadding = 48.dp
    val verticalSpacing = 12.dp
    val horizontalSpacing = 12.dp

    val density = LocalDensity.current
    // The list's own size, inside the Scaffold's padding: the space the thumbs scroll in.
    var viewportSize by remember { mutableStateOf(IntSize.Zero) }
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass

    // Checks run widest first, so the first match wins: expanded width gives 6 columns, medium
    // gives 4, and anything narrower gives 2.
    val columns = when {
        windowSizeClass.isWidthAtLeastBreakpoint(WindowSizeClass.WIDTH_DP_EXPANDED_LOWER_BOUND) -> 6
        windowSizeClass.isWidthAtLeastBreakpoint(WindowSizeClass.WIDTH_DP_MEDIUM_LOWER_BOUND) -> 4
        else -> 2
    }

    // Range of pixel offsets the grid may take. It runs from minus the content's overflow past the
    // list's height up to 0.
    val scrollRange = with(density) {
        val totalWidth = viewportSize.width
        val totalHeight = viewportSize.height.toFloat()

        val topContentPaddingPx = topContentPadding.roundToPx()
        val spacingPx = verticalSpacing.roundToPx()

        // Column width is the list width minus the gaps, integer-divided by the column count; e.g.
        // 1080 px, 2 columns and a 12 px gap give (1080-12)/2 = 534.
        val width = (totalWidth - horizontalSpacing.roundToPx() * (columns - 1)) / columns

        val heightRatio = state.heightRatio

        // One thumb's height in px is its column width times heightRatio.
        val totalHeightGrid = (width * heightRatio).roundToInt()
        // Counts one row for the first thumb plus ceil((n-1)/columns) rows for the rest; e.g. 7
        // thumbs in 2 columns give 3+1 = 4 rows.
        val totalRows =
            round(ceil((state.thumbs.size - 1).toDouble() / columns) + 1).toInt()
        val totalVerticalSpacing = (totalRows - 1) * spacingPx

        val calculatedHeight = totalHeightGrid * totalRows
        val totalContentHeight =
            topContentPaddingPx + calculatedHeight + totalVerticalSpacing

        // Amount the content exceeds the list height; e.g. 2000 px of content in a 1500 px list
        // gives 500, so the range is -500..0.
        val totalOffset = totalContentHeight - totalHeight

        // When the content fits the list, totalOffset is negative, which makes this range empty.
        return@with -totalOffset .. 0f
    }

    // The Scaffold's padding is applied to the list, and the list's measured size updates
    // viewportSize.
    Scaffold(
        modifier = modifier,
        containerColor = colorResource(R.color.black)
    ) { paddingValues ->
        ThumbsLazyColumn(
            thumbs = state.thumbs,
            columns = columns,
            verticalOffset = verticalOffset,
            verticalSpacing = verticalSpacing,
            horizontalSpacing = horizontalSpacing,
            topContentPadding = topContentPadding,
            heightRatio = state.heightRatio,
            onScroll = remember(scrollRange) {
                { offset: Offset ->
                    if (scrollRange.isEmpty()) {
                        // The content fits, so nothing is consumed and the offset stays put.
                        Offset.Zero
                    } else {
                        // Keeping the old offset lets the lambda return only the movement actually
                        // applied.
                        val old = verticalOffset
                        // The new y is clamped into scrollRange, and x is reset to 0.
                        verticalOffset = Offset(0f, (verticalOffset.y + offset.y).coerceIn(scrollRange))
                        // Returns the consumed delta; e.g. at y -490 with range -500..0, a drag of
                        // -30 clamps to -500 and returns (0, -10).
                        verticalOffset - old
                    }
                }
            },
            onClickThumb = remember(onAction) { { i: Int -> onAction(PrintedThumbsAction.ClickThumb(i)) } },
            modifier = Modifier.padding(paddingValues).onSizeChanged { viewportSize = it }
        )
    }
}
