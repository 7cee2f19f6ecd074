/*
 * Draws the printed-edition drawer: a dark column with an uppercase title above a grid of the
 * categories in MenuState. Each header click, section click and section long click becomes a
 * MenuAction passed to onAction. The screen holds no state of its own, so any change after a click
 * comes from whoever handles onAction and supplies a new state.
 */
package com.tallevel.noticiasplay.menu.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.menu.presentation.MenuAction
import com.tallevel.noticiasplay.menu.presentation.MenuState
import com.tallevel.noticiasplay.menu.presentation.components.MenuLazyGrid

/**
 * The caller's modifier is applied to the grid, not to the outer column.
 */
@Composable
fun PrintedEditionDrawerMenu(
    state: MenuState,
    onAction: (action: MenuAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The background is set before safeDrawingPadding, so the dark color also fills the inset area
    // that keeps content clear of system bars.
    Column(
        modifier = Modifier
            .background(colorResource(R.color.darkgray))
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The explicit size, weight and color override the matching values in titleLarge. The
        // vertical spacing comes from the column's 8.dp gap.
        Text(
            text = stringResource(R.string.edicion_impresa).uppercase(),
            modifier = Modifier
                .padding(
                    horizontal = 8.dp,
                    vertical = 0.dp
                ),
            color = colorResource(R.color.txt_secondary_light),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
        // Each callback only wraps the index and the clicked category or section in the matching
        // MenuAction. No selection or expansion changes here.
        MenuLazyGrid(
            categories = state.categories,
            onClickHeader = { index, category ->
                onAction(
                    MenuAction.ClickCategoryHeader(index, category)
                )
            },
            onClickSection = { index, section ->
                onAction(
                    MenuAction.ClickSection(index, section)
                )
            },
            onLongClickSection = { index, section ->
                onAction(
                    MenuAction.LongClickSection(index, section)
                )
            },
            modifier = modifier
        )
    }
}
