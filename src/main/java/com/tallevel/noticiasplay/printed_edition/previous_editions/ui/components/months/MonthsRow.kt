/*
 * Shows a horizontal, tappable row of month labels and reports each tap by its index. The caller
 * owns the selected index and the scroll state. When the row first appears, it scrolls to the
 * selected month.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.months

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun MonthsRow(
    months: List<String>,
    selectedIndex: Int,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    onSelect: (Int) -> Unit
) {

    // The key Unit makes this run only when the row enters composition, so later changes to
    // selectedIndex don't scroll again; the caller must move listState itself.
    LaunchedEffect(Unit) {
        listState.animateScrollToItem(selectedIndex)
    }

    // reverseLayout puts index 0 at the right end, so in the preview "Septiembre" sits rightmost
    // and older months extend leftward.
    LazyRow(
        modifier = modifier.padding(8.dp),
        state = listState,
        reverseLayout = true,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection compares positions, not text, so duplicate month names are highlighted
        // independently.
        itemsIndexed(months) { index, month ->
            MonthItem(
                month = month,
                isSelected = index == selectedIndex,
                onClick = {
                    onSelect(index)
                }
            )
        }
    }
}

@Preview
@Composable
fun MonthRowPreview() {
    // With selectedIndex 2, the third entry, "Julio", is shown as selected.
    MonthsRow(
        listOf(
            "Septiembre",
            "Agosto",
            "Julio",
            "Junio",
            "Mayo",
            "Abril",
            "marzo",
            "febrero",
            "enero"
        ), 2, LazyListState(),
        onSelect = {}
    )
}
