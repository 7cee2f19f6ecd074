/*
 * Draws a rounded, colour-animated "sort" button that opens a dropdown of sort options and reports
 * the chosen option's index back to the caller. The button's background follows the colour
 * resource passed in, and the menu's open/closed state lives only inside this composable. A click
 * sets that state to open; picking an item or dismissing sets it back to closed. When the caller
 * asks for it, a persistent tooltip is also laid over the button, and the caller is told once per
 * entry into composition that it has been shown.
 */
package com.tallevel.noticiasplay.search.presentation.components.search_container

import androidx.annotation.ColorRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont
import com.tallevel.noticiasplay.search.presentation.models.SortDirection
import com.tallevel.noticiasplay.search.presentation.models.SortOption
import com.tallevel.noticiasplay.search.presentation.models.SortType

@Composable
fun SortButton(
    @ColorRes colorRes: Int,
    sortOptions: List<SortOption>,
    onSelectSortOption: (Int) -> Unit,
    showTooltip: Boolean,
    onDismissTooltip: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the clickable keeps the same ripple and press state across recompositions
    // instead of getting a fresh source each time.
    val interactionSource = remember { MutableInteractionSource() }
    // Local UI state: it starts closed and resets to closed whenever the button leaves
    // composition, so callers cannot open the menu from outside.
    var isDropDownExpanded by remember { mutableStateOf(false) }

    // When colorRes changes, the background fades to the new colour over 400 ms; on first
    // composition it starts at the target with no animation.
    val animatedColor by animateColorAsState(
        targetValue = colorResource(colorRes),
        animationSpec = tween(durationMillis = 400),
        label = "SortButtonColorAnimation"
    )

    val tooltipPositionProvider = TooltipDefaults.rememberTooltipPositionProvider()
    // Visible as soon as it is composed, and persistent, so it does not time out on its own.
    val tooltipState = rememberTooltipState(initialIsVisible = true, isPersistent = true)

    // Notifies the caller once, on first composition, that the tooltip has been shown
    LaunchedEffect(Unit) {
        // This call changes no local state; the tooltip goes away only if the caller later passes
        // showTooltip as false.
        onDismissTooltip()
    }

    // Read from the current configuration, so the label size follows the system font-scale setting
    // when it is handed to scaleFont.
    val currentFontScale = LocalConfiguration.current.fontScale

    // Clipping comes before background and clickable, so both the colour and the white ripple stay
    // inside the rounded shape, whose corners use 40 percent of the shorter side.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(40))
            .background(animatedColor)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = colorResource(R.color.white)
                ),
                onClick = { isDropDownExpanded = true }
            ),
        contentAlignment = Alignment.Center
    ) {
        if (showTooltip) {
            // The tooltip is anchored to empty content, which the Box centres, so it is placed
            // relative to the button's centre rather than to the icon or text.
            TooltipBox(
                positionProvider = tooltipPositionProvider,
                tooltip = {
                    PlainTooltip {
                        Text(
                            text = stringResource(R.string.disable_sort),
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                },
                state = tooltipState
            ) {}
        }
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_sorting_arrows),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = colorResource(R.color.white)
            )
            Spacer(modifier = Modifier.width(4.dp))

            Text(
                text = stringResource(R.string.sort),
                color = colorResource(R.color.white),
                fontSize = 15.sp.scaleFont(currentFontScale),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.labelLarge
            )
        }
        DropdownMenu(
            expanded = isDropDownExpanded,
            onDismissRequest = { isDropDownExpanded = false },
            modifier = Modifier.background(colorResource(R.color.bkg_frag_dark))
        ) {
            // The callback gets the item's position, not the option itself, so the caller must
            // look it up in the same list; picking the third item calls onSelectSortOption(2)
            // after closing the menu.
            sortOptions.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { Text(text = sortOptionText(option)) },
                    onClick = {
                        isDropDownExpanded = false
                        onSelectSortOption(index)
                    },
                    leadingIcon = {
                        if (option.direction != SortDirection.None) {
                            // Because this when is an expression, it must cover every SortType, so
                            // adding a type means adding an icon branch here. The icon uses the
                            // static colorRes colour, not the animated one.
                            val leadingIcon = when (option.type) {
                                SortType.Date -> R.drawable.ic_calendar_sorting_lines
                                SortType.Relevance -> R.drawable.ic_linear
                            }
                            Icon(
                                imageVector = ImageVector.vectorResource(leadingIcon),
                                contentDescription = null,
                                tint = colorResource(colorRes),
                            )
                        }
                    },
                    trailingIcon = {
                        if(option.direction == SortDirection.Ascending){
                            // Ascending shows an up arrow and Descending a down arrow. A None
                            // option gets no icon on either side, because the leading icon is
                            // skipped for None as well.
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_up),
                                contentDescription = null,
                                tint = colorResource(R.color.white),
                            )
                        } else
                            if (option.direction == SortDirection.Descending){
                                Icon(
                                    imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_down),
                                    contentDescription = null,
                                    tint = colorResource(R.color.white),
                                )
                            }
                    },
                    colors = MenuDefaults.itemColors(
                        textColor = colorResource(R.color.white),
                        trailingIconColor = colorResource(R.color.white)
                    )
                )
            }
        }
    }
}

@Preview
@Composable
private fun OrderButtonPreview(){
    // With an empty list the menu opens with no items, and with showTooltip false no tooltip is
    // drawn.
    SortButton(
        colorRes = R.color.colorPrimary,
        sortOptions = emptyList(),
        onSelectSortOption = {},
        showTooltip = false,
        onDismissTooltip = {},
    )
}

/**
 * The text a sort option shows in the menu: its label.
 */
private fun sortOptionText(option: SortOption): String = option.label
