package com.tallevel.noticiasplay.search.presentation.components.results

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.search.presentation.models.SearchResult

/**
 * The search results in a grid of cards (as many 320dp columns as fit), with a thin progress bar
 * under it while the next page loads. onClick receives the tapped result's position in items.
 * lazyListState is the ViewModel's, which watches it to ask for the next page at the end.
 */
@Composable
fun ResultsGrid(
    items: List<SearchResult>,
    nextPageLoading: Boolean,
    lazyListState: LazyGridState,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        LazyVerticalGrid(
            columns = GridCells.Adaptive(320.dp),
            state = lazyListState,
            contentPadding = PaddingValues(8.dp),
            modifier = Modifier.fillMaxWidth().weight(1f, fill = false),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            itemsIndexed(
                items,
                key = { index, _ -> index }
            ) { index, result ->
                ResultCard(
                    result = result,
                    onClick = { onClick(index) },
                    modifier = Modifier.animateItem()
                )
            }
        }
        AnimatedVisibility(
            visible = nextPageLoading,
            content = ComposableSingletonsResultsGridKt.progressBar
        )
    }
}
