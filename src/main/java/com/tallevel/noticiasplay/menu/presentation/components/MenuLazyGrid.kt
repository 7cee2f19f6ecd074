/*
 * Renders a menu as a vertical grid in which each category is a full-width header row, followed by
 * square tiles for its sections when that category is expanded. The column count comes from the
 * window's width class. The grid body is remembered so it is rebuilt only when the categories or
 * any of the callbacks change. Click and long-click events reach the caller along with the
 * category's position in the list.
 */
package com.tallevel.noticiasplay.menu.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.window.core.layout.WindowWidthSizeClass
import com.tallevel.noticiasplay.menu.presentation.models.MenuCategoryUi
import com.tallevel.noticiasplay.menu.presentation.models.MenuSectionUi

@Composable
fun MenuLazyGrid(
    categories: List<MenuCategoryUi>,
    onClickHeader: (Int, MenuCategoryUi) -> Unit,
    onClickSection: (Int, MenuSectionUi) -> Unit,
    onLongClickSection: (Int, MenuSectionUi) -> Unit,
    modifier: Modifier = Modifier
) {
    val windowInfo = currentWindowAdaptiveInfo()
    val windowSize = windowInfo.windowSizeClass.windowWidthSizeClass
    // Only the width class matters here. Any class not matched below falls back to three columns,
    // the same as COMPACT.
    val columns =
        when (windowSize) {
            WindowWidthSizeClass.COMPACT -> 3
            WindowWidthSizeClass.MEDIUM -> 4
            WindowWidthSizeClass.EXPANDED -> 5

            else -> 3
        }

    // Keyed on all four inputs, so a new list or a new callback instance from the caller produces
    // a new body lambda.
    val body: LazyGridScope.() -> Unit =
        remember(
            categories,
            onClickHeader,
            onClickSection,
            onLongClickSection
        ) {
            {
                // Header keys are category titles, so titles must be unique across categories,
                // because lazy grids reject duplicate keys. Spanning maxLineSpan keeps every
                // header on its own row.
                categories.forEachIndexed { categoryIndex, category ->
                    item(
                        key = category.title,
                        span = { GridItemSpan(maxLineSpan) }
                    ) {
                        // Remembered so the header receives the same lambda instance across
                        // recompositions while its index and category are unchanged.
                        val openSection =
                            remember(onClickHeader, categoryIndex, category) {
                                {
                                    onClickHeader(categoryIndex, category)
                                }
                            }
                        // A category with no sections is shown as a selectable header rather than
                        // an expandable one.
                        if (category.sections.isEmpty()) {
                            MenuHeaderSingleSection(
                                title = category.title,
                                selected = category.selected,
                                onClick = openSection
                            )
                        } else {
                            MenuHeader(
                                modifier = Modifier.animateItem(),
                                title = category.title,
                                expanded = category.expanded,
                                onClick = openSection
                            )
                        }
                    }

                    // A collapsed category contributes only its header row, and an expanded
                    // category with no sections adds no tiles.
                    if (category.expanded) {
                        // Pairing the title with the section id keeps keys distinct when the same
                        // id appears under different categories. Ids still must be unique within
                        // one category.
                        items(
                            category.sections,
                            key = { category.title to it.id }
                        ) { item ->
                            val onClickItem =
                                remember(
                                    onClickSection,
                                    categoryIndex,
                                    item
                                ) {
                                    {
                                        onClickSection(categoryIndex, item)
                                    }
                                }

                            val onLongClickItem =
                                remember(
                                    onLongClickSection,
                                    categoryIndex,
                                    item
                                ) {
                                    {
                                        onLongClickSection(categoryIndex, item)
                                    }
                                }

                            // animateItem animates tiles as they appear or vanish when a category
                            // toggles. aspectRatio makes each tile as tall as its column is wide.
                            // For example, on a 360dp compact screen: 360 minus 16 padding minus
                            // 16 for two gaps leaves 328, divided by 3 gives about 109dp square
                            // tiles.
                            val itemModifier =
                                Modifier.animateItem()
                                    .aspectRatio(1f)

                            MenuItem(
                                modifier = itemModifier,
                                section = item,
                                onClick = onClickItem,
                                onLongClick = onLongClickItem
                            )
                        }
                    }
                }
            }
        }

    // The 8dp spacing applies both between rows and between columns.
    LazyVerticalGrid(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
        columns = GridCells.Fixed(columns),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = body
    )
}
