/*
 * Renders a wrapping row of search module chips that all share one theme color, which animates
 * when the color resource changes. The caller owns selection: each chip shows its module's
 * selected flag and reports clicks with that module through onClickModule.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.annotation.ColorRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.search.presentation.models.SearchModule

@Composable
fun SearchModuleChipRow(
    modules: List<SearchModule>,
    @ColorRes colorRes: Int,
    onClickModule: (SearchModule) -> Unit,
    modifier: Modifier = Modifier
) {
    // Animating the resolved resource makes a new colorRes fade from the previous color instead of
    // jumping, and every chip reads this one value so they change together.
    val themeColor by animateColorAsState(
        targetValue = colorResource(id = colorRes),
        label = "SearchModulesColorAnimation"
    )

    // Chips wrap onto new lines when width runs out, with 4 dp gaps between chips and between
    // lines; an empty list draws nothing.
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp,Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Chips appear in list order.
        modules.forEach { module ->
            SearchModuleChip(
                label = module.label,
                selected = module.selected,
                themeColor = themeColor,
                onClick = { onClickModule(module) }
            )
        }
    }
}
