/*
 * Draws a pill-shaped filter chip whose label shows in uppercase on a single line, with ellipsis
 * when it is too long. Its colors swap with selection: unselected is a dark container with a
 * themeColor outline, and selected fills with themeColor and drops the outline. The caller owns
 * the selected state and reacts through onClick.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The chip does not store selected; it only reflects it, so a tap changes nothing on screen until
 * the caller recomposes with a new value. The label is uppercased at display time, so callers pass
 * it in normal case.
 */
@Composable
fun SearchModuleChip(
    label: String,
    selected: Boolean,
    themeColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Drops the minimum touch-target size so the chip keeps its own size
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
        // Border and fill both follow selected. Unselected gets a 1 dp themeColor border on the
        // txt_primary_dark container, while selected gets a themeColor fill, txt_primary_dark text
        // and a 0 dp transparent border. RoundedCornerShape(50) means 50 percent corners, which
        // gives fully rounded ends.
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = {
                Text(
                    modifier = Modifier
                        .padding(
                            horizontal = 0.dp,
                            vertical = 6.dp
                        ),
                    text = label.uppercase(),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            },
            modifier = modifier,
            shape = RoundedCornerShape(50),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = colorResource(R.color.txt_primary_dark),
                labelColor = colorResource(R.color.txt_primary_light),
                selectedContainerColor = themeColor,
                selectedLabelColor = colorResource(R.color.txt_primary_dark)
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = selected,
                borderColor = themeColor,
                selectedBorderColor = colorResource(R.color.transparent),
                borderWidth = 1.dp,
                selectedBorderWidth = 0.dp
            )
        )
    }
}

/**
 * Previews the unselected state, using colorPrimary as the theme color.
 */
@Preview
@Composable
private fun SearchModuleChipPreview() {
    // onClick is empty, so tapping in the preview leaves the chip unselected.
    SearchModuleChip(
        label = stringResource(R.string.busqueda_tab_fotos_sociales),
        selected = false,
        themeColor = colorResource(R.color.colorPrimary),
        onClick = { }
    )
}
