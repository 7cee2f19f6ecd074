/*
 * Shows search suggestions as a lazily composed, scrolling grid of cards, each of which passes its
 * own suggestion to the caller's click callback.
 */
package com.tallevel.noticiasplay.search.presentation.components.suggestions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.search.presentation.models.Suggestion

@Composable
fun SuggestionsGrid(
    suggestions: List<Suggestion>,
    onClickSuggestion: (Suggestion) -> Unit,
    modifier: Modifier = Modifier){
    // Adaptive columns fit as many 320 dp columns as the width allows, and a grid narrower than
    // that still gets one column.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(320.dp),
        contentPadding = PaddingValues(8.dp),
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Keys are list positions, so they stay unique even for equal suggestions, but a
        // suggestion that changes position gets a different key.
        itemsIndexed(
            suggestions,
            key = { index, _ -> index }
        ) { _, suggestion ->
            SuggestionCard(
                suggestion = suggestion,
                onClick = { onClickSuggestion(suggestion) },
                modifier = Modifier.animateItem()
            )
        }
    }
}
