/*
 * Shows a ranked list of notes as one scrolling column: the first note in a large top item, the
 * rest in a grid whose column count follows the window width class, then a bottom spacer. The grid
 * sits inside the column at a precomputed height, so both scroll together. Scrolling also drives
 * the activity's action bar, which shows only while the top item is the first visible row. Each
 * item hands the tapped note and the full list to onOpenNote.
 */
package com.tallevel.noticiasplay.loMasVisto.ui.screens

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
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
import com.tallevel.noticiasplay.loMasVisto.ui.components.LoMasVistoItem
import com.tallevel.noticiasplay.loMasVisto.ui.components.LoMasVistoTopItem

import kotlin.math.ceil

@Composable
fun LoMasVistoGrid(
    notes: List<LoMasVistoItem>,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    windowSize: WindowWidthSizeClass,
    onOpenNote: (LoMasVistoItem, List<LoMasVistoItem>) -> Unit
) {
    // The first note is shown by the top item, and the grid takes all the notes after the first.
    // With one note the grid is empty.
    val gridNotes = notes.drop(1)
    val columns = calculateNumberOfColumns(windowSize)
    val totalHeight = calculateGridHeight(gridNotes.size, columns)

    val listState = rememberLazyListState()
    var isToolbarVisible by remember { mutableStateOf(true) }
    val context = LocalContext.current


    // Keyed on Unit, the collector starts once and reacts to each change of the first visible
    // index. If the context is not an AppCompatActivity, only the local flag changes.
    LaunchedEffect(Unit) {
        snapshotFlow { listState.firstVisibleItemIndex }
            .collect { index ->
                isToolbarVisible = index == 0
                (context as? AppCompatActivity)?.supportActionBar?.apply {
                    if (isToolbarVisible) show() else hide()
                }
            }
    }

    LazyColumn(
        modifier = modifier,
        state = listState
    ) {
        item {
            // notes must not be empty, because first() throws on an empty list.
            LoMasVistoTopItem(
                item = notes.first(),
                items = notes,
                onClick = onOpenNote
            )
        }


        item {
            // A lazy grid nested in a lazy column cannot take unbounded height, so it gets the
            // precomputed total height.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(totalHeight.dp),
            ) {
                items(gridNotes) { note ->
                    LoMasVistoItem(
                        item = note,
                        items = notes,
                        onClick = onOpenNote
                    )
                }
            }
        }

        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

/**
 * Rows round up, so a partial last row counts in full. For example, 5 notes in 2 columns give 3
 * rows and 3 * 140 + 16 = 436 dp.
 */
private fun calculateGridHeight(itemCount: Int, columns: Int, cardHeight: Int = 140): Int {
    val rows = ceil(itemCount.toDouble() / columns).toInt()
    return (rows * cardHeight) + 16
}

/**
 * Any width class other than the three listed falls back to one column.
 */
private fun calculateNumberOfColumns(windowSize: WindowWidthSizeClass) = when (windowSize) {
    WindowWidthSizeClass.Compact -> 1
    WindowWidthSizeClass.Medium -> 2
    WindowWidthSizeClass.Expanded -> 3
    else -> 1
}
