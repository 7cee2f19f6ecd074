/*
 * Draws a selectable filter chip whose fill fades between the accent colour and transparent when
 * `selected` changes. The `dark` flag switches the unselected label, the border and the selected
 * leading icon from white to black, for use on light backgrounds. The chip does not track its own
 * selection: the caller owns `selected` and updates it from `onClick`.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.tallevel.noticiasplay.R

@Composable
fun SectionChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dark: Boolean = false
) {
    // The same animated colour feeds both container slots below, so the fill fades instead of
    // jumping when FilterChip switches between its selected and unselected colours.
    val chipColor by animateColorAsState(
        targetValue = if (selected)
            colorResource(R.color.colorAccent)
        else
            colorResource(R.color.transparent),
        label = "SearchChipAnimation"
    )
    // A selected label is always white, whatever `dark` is. The border turns to the accent colour
    // when selected; otherwise it follows `dark`.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Medium
            )
        },
        modifier = modifier,
        colors = FilterChipDefaults.filterChipColors(
            containerColor = chipColor,
            selectedContainerColor = chipColor,
            labelColor = if (dark) colorResource(R.color.black) else colorResource(R.color.white),
            selectedLabelColor = colorResource(R.color.white),
            selectedLeadingIconColor = if (dark) colorResource(R.color.black)
            else colorResource(R.color.white)
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = selected,
            borderColor = if (dark) colorResource(R.color.black) else colorResource(R.color.white),
            selectedBorderColor = colorResource(R.color.colorAccent)
        ),
    )
}

/**
 * Shows the unselected dark variant, with a black label and a black border on a transparent fill.
 */
@Preview
@Composable
private fun SearchChipPreview() {
    SectionChip(
        label = "Nacional",
        selected = false,
        onClick = {},
        dark = true
    )
}
