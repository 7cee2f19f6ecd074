/*
 * Draws one entry of a Material 3 navigation bar from a vector drawable resource and a text label.
 * Both icon and label go into NavigationBarItem's icon slot: side by side in landscape, stacked in
 * portrait. Colors come from optional color resources. A null selected resource falls back to
 * R.color.colorPrimary, a null unselected resource falls back to R.color.white, and the selection
 * indicator uses R.color.transparent.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * As a RowScope extension it can only be called inside a Row-based container such as a
 * NavigationBar. The caller owns selected and must update it after onClick fires.
 */
@Composable
fun RowScope.CoreNavigationBarItem(
    @DrawableRes iconRes: Int,
    label: String,
    @ColorRes unselectedColorRes: Int? = null,
    @ColorRes selectedColorRes: Int? = null,
    selected: Boolean,
    isInLandscape: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The vector is loaded once per composition and shared by both layout branches, each of which
    // wraps it in a remembered painter.
    val imageVector = ImageVector.vectorResource(iconRes)

    NavigationBarItem(
        selected = selected,
        onClick = onClick,
        icon = {
            if (isInLandscape) {
                // Landscape places the label to the right of the icon with a 4.dp gap, centered
                // vertically.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The explicit tint overrides the item's icon colors. When selected with
                    // selectedColorRes null, it tints with colorPrimary. When unselected,
                    // Color.Unspecified draws the vector in its own colors, not the unselected
                    // color.
                    Icon(
                        painter = rememberVectorPainter(imageVector),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = if (selected) colorResource(
                            selectedColorRes ?: R.color.colorPrimary
                        ) else Color.Unspecified
                    )
                    // No color is set, so the text takes the content color the item gives its icon
                    // slot, which is the selected or unselected icon color below. The size and
                    // weight override labelSmall, and long labels are cut to one ellipsized line.
                    Text(
                        text = label,
                        fontSize = 8.8.sp,
                        fontWeight = FontWeight(460),
                        style = MaterialTheme.typography.labelSmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            } else {
                // Portrait stacks the label under the icon, centered horizontally, with no
                // spacing.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Same tint rule as the landscape icon.
                    Icon(
                        painter = rememberVectorPainter(imageVector),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = if (selected) colorResource(
                            selectedColorRes ?: R.color.colorPrimary
                        ) else Color.Unspecified
                    )
                    // Same styling as the landscape label.
                    Text(
                        text = label,
                        fontSize = 8.8.sp,
                        fontWeight = FontWeight(460),
                        style = MaterialTheme.typography.labelSmall,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        },
        colors = NavigationBarItemDefaults.colors(
            selectedIconColor = colorResource(
                id = selectedColorRes ?: R.color.colorPrimary
            ),
            selectedTextColor = colorResource(id = selectedColorRes ?: R.color.colorPrimary),
            indicatorColor = colorResource(id = R.color.transparent),
            unselectedTextColor = if (unselectedColorRes != null) colorResource(id = unselectedColorRes) else colorResource(
                id = R.color.white
            ),
            unselectedIconColor = if (unselectedColorRes != null) colorResource(id = unselectedColorRes) else colorResource(
                id = R.color.white
            )
        ),
        modifier = modifier,
        // The label is drawn inside the icon slot, so the label slot stays empty
        label = { },
    )
}
