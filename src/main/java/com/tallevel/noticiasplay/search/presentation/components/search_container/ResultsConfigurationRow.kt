/*
 * Draws the header row above search results: a checkbox, its label and an info button sit over a
 * line with the result count, and a sort button is on the right. The composable holds no state of
 * its own. The checked flag, the info tooltip state and the sort flag all come from the caller.
 * Each user action goes back out through a callback, so the caller must update those values and
 * recompose for the row to change. The single colour resource tints both the checked checkbox and
 * the sort button.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.annotation.ColorRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipState
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.presentation.models.SortOption
import com.tallevel.noticiasplay.search.presentation.util.toCommasFormattedString

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ResultsConfigurationRow(
    resultCount: Int,
    query: String,
    sortOptions: List<SortOption>,
    @ColorRes colorRes: Int,
    isChecked: Boolean,
    sortSelected: Boolean,
    infoPopupState: TooltipState,
    onClickCheckbox: (Boolean) -> Unit,
    onClickInfoIcon: () -> Unit,
    onSelectSortOption: (Int) -> Unit,
    onDismissTooltip: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The left column has weight 2f and the sort button has weight 1f. After the fixed 12dp
    // spacer, the column gets two thirds of the width that is left and the sort button gets one
    // third.
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Column(
            modifier = Modifier.weight(2f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Checkbox without the minimum interactive size
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    // The new checked value goes straight to onClickCheckbox and nothing is stored
                    // here. The box only changes when the caller passes a different isChecked back
                    // in.
                    Checkbox(
                        checked = isChecked,
                        onCheckedChange = onClickCheckbox,
                        colors = CheckboxDefaults.colors(
                            checkedColor = colorResource(id = colorRes),
                            uncheckedColor = colorResource(R.color.white),
                            checkmarkColor = colorResource(R.color.white)
                        ),
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.broaden_search),
                    color = colorResource(R.color.white),
                    style = MaterialTheme.typography.bodyLarge
                )
                // The info button receives the caller's TooltipState. Whether its popup shows
                // depends on that shared state object, not on a flag in this row.
                Spacer(modifier = Modifier.width(4.dp))
                // Info Icon with popup
                InfoButton(infoPopupState, onClickInfoIcon)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The count, the results_for string and the raw query are joined with single spaces.
            // An empty query, as in the preview, leaves a trailing space after the results_for
            // text.
            Text(
                text = "${resultCount.toCommasFormattedString()} ${stringResource(R.string.results_for)} $query",
                color = colorResource(R.color.white),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelLarge
            )
        }
        // This fixed gap stays between the column and the sort button, whatever the weights share
        // out.
        Spacer(modifier = Modifier.width(12.dp))
        // Sort Icon
        SortButton(
            colorRes = colorRes,
            sortOptions = sortOptions,
            onSelectSortOption = onSelectSortOption,
            showTooltip = sortSelected,
            onDismissTooltip = onDismissTooltip,
            modifier = Modifier.weight(1f)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
private fun ResultsConfigurationRowPreview() {
    // With an empty list, the preview's sort button has no options to offer.
    val sortOptions = emptyList<SortOption>()
    // rememberTooltipState is itself composable, so it is created here inside the preview and not
    // as a top-level value.
    val popupState = rememberTooltipState()
    ResultsConfigurationRow(
        resultCount = 12352,
        query = "",
        sortOptions = sortOptions,
        colorRes = R.color.colorPrimary,
        isChecked = false,
        sortSelected = false,
        infoPopupState = popupState,
        onClickCheckbox = {},
        onClickInfoIcon = {},
        onDismissTooltip = {},
        onSelectSortOption = {}
    )
}
