/*
 * Shows the most-viewed notes as one highlighted top item followed by a fixed-height grid of the
 * rest, inside a scrolling column with pull-to-refresh. The window width class sets the column
 * count, which in turn sets both the grid's columns and its computed height. Scrolling past the
 * first item hides the activity's support action bar, and leaving the composition shows it again.
 * Refresh state and taps go back to the caller through isRefreshing, onRefresh and onOpenNote.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem
import com.tallevel.noticiasplay.lo_mas_visto.presentation.components.LoMasVistoItem
import com.tallevel.noticiasplay.lo_mas_visto.presentation.components.LoMasVistoTopItem

import kotlin.math.ceil

/**
 * Grid de la lista de [LoMasVistoItem] más vistos con pull to refresh.
 */
@Composable
fun LoMasVistoGrid(
    notes: List<LoMasVistoItem>,
    isRefreshing: Boolean,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues? = null,
    windowWidthSizeClass: WindowWidthSizeClass,
    onOpenNote: (note: LoMasVistoItem) -> Unit,
    onRefresh: () -> Unit
) {
    // The first note goes to the top item, and the rest go to the grid. With 5 notes the grid
    // gets 4, and with fewer than 2 it is empty.
    val notesInGrid = notes.drop(1)
    // Compact gives 1 column, Medium 2 and Expanded 3.
    val columnCount = calculateNumberOfColumns(windowWidthSizeClass)
    // The grid lives inside a LazyColumn item, so it needs a bounded height. Here it gets one
    // sized to fit all its rows.
    val gridHeight =
        calculateGridHeight(
            itemCount = notesInGrid.size,
            columnCount = columnCount
        )

    val listState = rememberLazyListState()
    // Set from the collector below, so it mirrors the action bar's visibility.
    var isToolbarVisible by remember { mutableStateOf(true) }
    // Null when the context is not an AppCompatActivity. The action bar calls are then skipped.
    val activity = LocalContext.current as? AppCompatActivity
    val actionBar = activity?.supportActionBar
    // Used as the grid's padding only when the caller passes no contentPadding.
    val insets = WindowInsets.navigationBars.asPaddingValues()

    // Observador de cambios en el primer elemento visible
    LaunchedEffect(Unit) {
        // snapshotFlow emits only when the index changes, so show or hide runs once per change of
        // the first visible item, not on every scroll pixel.
        snapshotFlow { listState.firstVisibleItemIndex }.collect { firstVisibleIndex ->
            isToolbarVisible = (firstVisibleIndex == 0)
            actionBar?.let {
                if (isToolbarVisible) {
                    it.show()
                } else {
                    it.hide()
                }
            }
        }
    }

    // Restores the action bar on leaving, so a hidden bar does not carry over to other screens.
    DisposableEffect(Unit) {
        onDispose {
            actionBar?.show()
        }
    }

    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh
    ) {
        LazyColumn(
            modifier = modifier,
            state = listState
        ) {
            // Calls notes.first(), which throws on an empty list, so notes must hold at least one
            // item.
            item {
                LoMasVistoTopItem(
                    item = notes.first(),
                    onClick = { onOpenNote.invoke(notes.first()) }
                )
            }
            item {
                // Scrolling is handled by the outer LazyColumn; this grid only lays out its
                // fixed-height block.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columnCount),
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .height(gridHeight.dp),
                    contentPadding = contentPadding ?: insets,
                    content = {
                        items(notesInGrid) { note ->
                            LoMasVistoItem(
                                item = note,
                                onClick = { onOpenNote.invoke(note) }
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * Calcula el número de columnas según el tamaño de ventana
 */
private fun calculateNumberOfColumns(windowSize: WindowWidthSizeClass): Int {
    // Any width class other than the three named ones falls back to a single column.
    return when (windowSize) {
        WindowWidthSizeClass.Compact -> 1
        WindowWidthSizeClass.Medium -> 2
        WindowWidthSizeClass.Expanded -> 3
        else -> 1
    }
}

/**
 * Calcula la altura del grid proporcionalmente al número de items y columnas
 */
private fun calculateGridHeight(
    itemCount: Int,
    columnCount: Int,
    cardHeight: Int = 140
) = (ceil(itemCount.toDouble() / columnCount) * cardHeight).toInt() + 16
