/*
 * A toolbar row pushes one icon button to its trailing edge; tapping it calls the caller's toggle
 * callback. The composable holds no state, so the icon only swaps when the caller passes back a
 * changed displayMode.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun HomeScreenToolbar(
    modifier: Modifier = Modifier,
    displayMode: Boolean = true,
    onToggleDisplayMode: () -> Unit
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1f gives this spacer all the free width, which pins the button to the end of
        // the row.
        Spacer(modifier = Modifier.weight(1f))
        IconButton(
            onClick = onToggleDisplayMode,
            modifier = Modifier.padding(8.dp)
        ) {
            // The transition is keyed on the drawable id, so it plays only when displayMode flips.
            AnimatedContent(
                targetState = if (displayMode) R.drawable.ic_view_list else R.drawable.ic_grid_display_mode,
                label = "displayModeIcon"
            ) { icon ->
                Icon(
                    painter = painterResource(icon),
                    contentDescription = if (displayMode) {
                        // When displayMode is true, the list icon gets the list-view text; when
                        // false, the grid icon gets the mosaic text.
                        stringResource(R.string.switch_to_list_view)
                    } else {
                        stringResource(R.string.switch_to_mosaic_view)
                    },
                    tint = MaterialTheme.colorScheme.secondary
                )
            }
        }
    }
}
