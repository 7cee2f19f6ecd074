/*
 * Shows favorite articles in a lazy grid whose column count and card height follow the current
 * window size class. Each favorite becomes a FavoriteArticleCard. Clicks and long clicks go back
 * to the caller's lambdas with the tapped favorite. The card's Boolean? click argument is passed
 * on unchanged. Every card gets the same isSelecting flag.
 */
package com.tallevel.noticiasplay.favorites.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowHeightSizeClass
import androidx.window.core.layout.WindowWidthSizeClass
import com.tallevel.noticiasplay.favorites.presentation.models.FavoriteArticle

@Composable
fun FavoritesGrid(
    favorites: List<FavoriteArticle>,
    isSelecting: Boolean,
    onClickItem: (FavoriteArticle, Boolean?) -> Unit,
    onLongClickItem: (FavoriteArticle) -> Unit,
    modifier: Modifier = Modifier
) {
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    val widthClass = windowSizeClass.windowWidthSizeClass
    val heightClass = windowSizeClass.windowHeightSizeClass


    // COMPACT and MEDIUM widths both give 2 columns and EXPANDED gives 3; any other width class
    // value falls to 1 column.
    val gridColumnCount = when (widthClass) {
        WindowWidthSizeClass.COMPACT -> 2
        WindowWidthSizeClass.MEDIUM -> 2
        WindowWidthSizeClass.EXPANDED -> 3
        else -> 1
    }

    // Shorter cards when either dimension of the window is compact
    val itemHeight = when {
        // Height is checked first, so a landscape phone window with COMPACT height and MEDIUM
        // width gets 2 columns of 200.dp cards. Only a window that is compact in neither dimension
        // gets 320.dp.
        heightClass == WindowHeightSizeClass.COMPACT -> 200.dp
        widthClass == WindowWidthSizeClass.COMPACT -> 200.dp
        else -> 320.dp
    }

    // Card width stays at 280.dp for every window size; only the height changes.
    val itemWidth = 280.dp
    LazyVerticalGrid(
        columns = GridCells.Fixed(gridColumnCount),
        modifier = modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Keys come from item.id, so ids must be unique within the list. The keys let animateItem
        // follow a favorite across inserts, removals and moves instead of matching items by
        // position.
        items(
            items = favorites,
            key = { item -> item.id }
        ) { favorite ->
            FavoriteArticleCard(
                favorite = favorite,
                isSelected = isSelecting,
                onClick = { onClickItem(favorite, it) },
                onLongClick = { onLongClickItem(favorite) },
                modifier = Modifier
                    .size(width = itemWidth, height = itemHeight)
                    .animateItem()
            )
        }
    }
}


@Preview
@Composable
private fun FavoritesGridPreview() {

    val posts = listOf(
        FavoriteArticle(
            id = 0,
            imageUrl = "",
            title = "Se lanza Trump contra la 4T",
            selected = true
        ),
        FavoriteArticle(
            id = 1,
            imageUrl = "",
            title = "Se lanza Trump contra la 4T",
            selected = true
        ),
        FavoriteArticle(
            id = 2,
            imageUrl = "",
            title = "Se lanza Trump contra la 4T",
            selected = true
        ),
        FavoriteArticle(
            id = 3,
            imageUrl = "",
            title = "Se lanza Trump contra la 4T",
            selected = true
        )
    )
    // Passing true for isSelecting previews every card in selection mode.
    FavoritesGrid(posts, true, onClickItem = { _, _ -> }, onLongClickItem = { })
}
