/*
 * Shows an icon button with a plain tooltip holding the busqueda_tooltip string, stacked in one
 * Box. The caller's TooltipState alone decides when the tooltip opens and closes.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.tallevel.noticiasplay.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoButton(popupState: TooltipState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Box(modifier = modifier) {
        // The anchor lambda is empty, so this TooltipBox draws nothing itself and serves only as
        // the point the tooltip is placed against.
        TooltipBox(
            positionProvider = TooltipDefaults.rememberTooltipPositionProvider(),
            tooltip = {
                PlainTooltip {
                    Text(text = stringResource(R.string.busqueda_tooltip))
                }
            },
            state = popupState
        ) {}
        // Drops the minimum touch-target size so the button keeps its own size
        CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
            // Taps go straight to onClick, and the button never touches popupState, so opening the
            // tooltip on a tap is up to the caller.
            IconButton(
                onClick = onClick
            ) {}
        }
    }
}
