/*
 * Shows month labels in a horizontally scrolling row, highlights the entry at selectedIndex and
 * reports taps by index through onSelect. The caller owns the selection: the row only compares
 * indices, so the highlight moves only when the caller passes a new selectedIndex.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.months

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun MonthsRow(
    months: List<String>,
    state: LazyListState = rememberLazyListState(),
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onSelect: (index: Int) -> Unit
) {

    // With reverseLayout set, index 0 sits at the end edge and later months extend toward the
    // start.
    LazyRow(
        modifier
            .padding(8.dp),
        state,
        reverseLayout = true,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        itemsIndexed(
            months,
            contentType = { index, item -> null },
        ) { index, item ->
            val isSelected = index == selectedIndex
            // Keyed on onSelect and index, so each item keeps the same click lambda across
            // recompositions until either changes.
            val onClick = remember(onSelect, index) { { onSelect(index) } }
            MonthItem(
                month = item,
                isSelected = isSelected,
                onClick = onClick,
            )
        }

    }
}

@Preview
@Composable
internal fun MonthRowPreview() {
    val list =
        listOf("Septiembre", "Agosto", "Julio", "Junio", "Mayo", "Abril", "marzo", "febrero", "enero")

    val state = rememberLazyListState()
    // With selectedIndex 2, "Julio" is highlighted.
    MonthsRow(
        months = list,
        state = state,
        selectedIndex = 2,
        onSelect = {}
    )
}
