/*
 * Lays out printed-edition thumbnails as a scrolling grid with a custom LazyLayout. The first
 * thumb sits alone, centred, on the top row, and the rest fill rows of `columns` from left to
 * right. Vertical drags are not applied by the layout itself: each delta goes to onScroll, and
 * item positions shift only by verticalOffset, so scrolling appears only when the caller passes a
 * new offset. The measure policy computes every slot and composes only items near the viewport,
 * while the item provider supplies each thumb's content and click callback.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.components

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.lazy.layout.LazyLayout
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasurePolicy
import androidx.compose.foundation.lazy.layout.LazyLayoutMeasureScope
import androidx.compose.foundation.overscroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.util.fastForEach
import androidx.compose.ui.util.fastMapIndexedNotNull

import com.tallevel.noticiasplay.core.presentation.util.OffsetOverscrollEffect
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.PrintedThumbUi

import kotlin.math.roundToInt

@Composable
fun ThumbsLazyColumn(
    thumbs: List<PrintedThumbUi>,
    columns: Int,
    verticalOffset: Offset = Offset.Zero,
    verticalSpacing: Dp,
    horizontalSpacing: Dp,
    topContentPadding: Dp,
    heightRatio: Float,
    onScroll: (Offset) -> Offset,
    onClickThumb: (Int) -> Unit,
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier
) {

    val coroutineScope = rememberCoroutineScope()
    // One effect instance is shared by the scrollable and overscroll modifiers, so the deltas it
    // receives are the ones it renders. It is rebuilt only when the coroutine scope changes.
    val effectOverscroll = remember(coroutineScope) {
        OffsetOverscrollEffect(coroutineScope)
    }
    val orientation = Orientation.Vertical
    // The drag delta is wrapped as a vertical Offset for onScroll, and the y of whatever onScroll
    // returns is reported to the scrollable state as consumed.
    val consumeScrollDelta: (delta: Float) -> Float = remember(onScroll) {
        { delta ->
            val userDelta = Offset(0f, delta)
            val remaining = onScroll(userDelta)
            remaining.y
        }
    }
    val scrollableState = rememberScrollableState(consumeScrollDelta)
    val flingBehavior = ScrollableDefaults.flingBehavior()
    val updatedModifier = modifier
        .scrollable(
            state = scrollableState,
            orientation = orientation,
            overscrollEffect = effectOverscroll,
            flingBehavior = flingBehavior
        ).overscroll(effectOverscroll)

    // Keyed on every input that moves an item, including verticalOffset, so each new offset builds
    // a fresh policy and triggers a new measure pass.
    val measurePolicy = remember(thumbs, columns, verticalSpacing, horizontalSpacing, topContentPadding, heightRatio, verticalOffset) {
        object : LazyLayoutMeasurePolicy {
            override fun LazyLayoutMeasureScope.measure(constraints: Constraints): MeasureResult {
                val viewportWidth = constraints.maxWidth
                val viewportHeight = constraints.maxHeight
                val viewportRect = IntRect(0, 0, viewportWidth, viewportHeight)
                // Measure & Position each item
                // Convert horizontalSpacing dp -> px
                val horizontalSpacingPx = horizontalSpacing.roundToPx()
                val verticalSpacingPx = verticalSpacing.roundToPx()

                val topContentPx = topContentPadding.roundToPx()

                // Columns share the width left after the gaps, using integer division: 1080 px, 3
                // columns and 16 px spacing give (1080 - 32) / 3 = 349 px.
                val columnWidth = (
                        viewportWidth
                                -
                                (horizontalSpacingPx * (columns - 1))
                        ) / columns
                // Height follows width: 349 px with heightRatio 1.4 gives 488.6, rounded to 489
                // px.
                val thumbHeight = (columnWidth * heightRatio).roundToInt()
                val itemsToCompose =  thumbs.fastMapIndexedNotNull { index, _ ->
                    val column = index % columns
                    // Items after the first are shifted by one, so this equals (index - 1) %
                    // columns. With 3 columns, index 1 goes to column 0, index 3 to column 2 and
                    // index 4 back to column 0.
                    val reversedColumn = if (column == 0) columns - 1 else {
                        column - 1
                    }
                    // Index 0 owns row 0; with 3 columns, indices 1 to 3 land on row 1 and 4 to 6
                    // on row 2.
                    val row = if(index == 0){
                        0
                    }else {
                        ((index - 1) / columns) + 1
                    }

                    val xPosition = if(index == 0){
                        viewportWidth/2 - columnWidth/2
                    } else {
                        reversedColumn * (columnWidth + horizontalSpacingPx)
                    }
                    // Rows are spaced by thumb height plus gap, then shifted by the scroll offset
                    // and the top padding.
                    val yPosition =
                        (row) * (thumbHeight + verticalSpacingPx) + verticalOffset.y + topContentPx
                    val finalY = yPosition.roundToInt()
                    // The test band runs from half a thumb above the item's y to three thumbs
                    // below it, so items just outside the viewport are still composed. With a 489
                    // px thumb, y = -1000 gives a bottom of 467, so the item is kept.
                    val composeRect = IntRect(
                        left = 0,
                        top = finalY - thumbHeight / 2,
                        right = viewportWidth,
                        bottom =  finalY + thumbHeight * 3
                    )
                    // check visibility
                    if (!viewportRect.overlaps(composeRect)) {
                        null
                    }else {
                        // Measured with width up to columnWidth and height up to thumbHeight; only
                        // the first placeable is kept, and first() throws if the item emits none.
                        val p = measure(index, Constraints(0, columnWidth, 0, thumbHeight)).first()
                        ProcessedThumb(p, xPosition, finalY)
                    }
                }
                // Takes the full maximum size given and places only the items that passed the
                // visibility test.
                return layout(constraints.maxWidth, constraints.maxHeight) {
                    itemsToCompose.fastForEach { it.placeable.place(it.finalXPosition, it.finalYPosition) }
                }
            }
        }
    }

    // LazyLayout receives a factory for the provider, which is rebuilt when the list, the click
    // handler or the item modifier changes.
    val itemProvider = remember(thumbs, onClickThumb, itemModifier) {
        {
            object : LazyLayoutItemProvider {
                override val itemCount: Int
                    get() = thumbs.size

                @Composable
                override fun Item(index: Int, key: Any) {
                    val tItem = thumbs[index]
                    // Remembered per index, so each thumb reports its own position in thumbs.
                    val callback = remember(onClickThumb, index) {
                        {
                            onClickThumb(index)
                        }
                    }
                    Thumb(
                        tItem,
                        callback,
                        itemModifier
                    )
                }
            }
        }
    }
    LazyLayout(
        itemProvider = itemProvider,
        modifier = updatedModifier,
        measurePolicy = measurePolicy
    )
}
