/*
 * Draws a tappable menu section header: a thin divider, then a full-width row with a bold title on
 * the left and a chevron on the right. The header holds no open or closed state of its own. The
 * caller passes expanded and must change it from onClick, so the chevron moves only when the
 * caller recomposes with a new value.
 */
package com.tallevel.noticiasplay.menu.presentation.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont

/**
 * The caller's modifier goes on the clickable Box, not on the outer Column, so any padding or size
 * it adds leaves out the divider.
 */
@Composable
@Suppress("SameParameterValue")
fun MenuHeader(
    title: String,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    // The system font scale is read here and handed to scaleFont together with the title's 20.sp
    // base size.
    val fontScale = configuration.fontScale

    Column {
        HorizontalDivider(
            color = colorResource(R.color.white_hline)
        )

        Box(
            modifier = modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = true,
                        color = colorResource(R.color.colorPrimary)
                    ),
                    onClick = onClick
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Text's explicit fontSize and fontWeight override the matching values from
                // titleLarge, so only the rest of that style applies.
                Text(
                    text = title,
                    color = colorResource(R.color.colorPrimary),
                    fontSize = 20.sp.scaleFont(fontScale),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )

                // A change to expanded swaps the up and down icons through AnimatedContent's
                // transition. The default transition fades the old icon out and fades the new one
                // in.
                AnimatedContent(
                    targetState = expanded,
                    label = "menu header chevron animation"
                ) { isExpanded ->
                    if (isExpanded)
                        // contentDescription is null, so screen readers announce only the title
                        // and not the chevron.
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_chevron_up),
                            tint = colorResource(R.color.txt_primary_light),
                            contentDescription = null
                        )
                    else
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_chevron_down),
                            tint = colorResource(R.color.txt_primary_light),
                            contentDescription = null
                        )
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun MenuHeaderPreview() {
    // Shows only the expanded state. The empty onClick means tapping the header in the preview
    // changes nothing.
    MenuHeader(
        title = "Diarias",
        expanded = true,
        onClick = { },
    )
}
