/*
 * Draws one tappable menu header: a thin divider, then a full-width row with a bold title and a
 * trailing right arrow. When `selected` is true, the row's background comes from
 * `LeftMenu.backgroundColor` for the current module and the title takes
 * `LeftMenu.selectedTextColor`. Otherwise the title uses the primary color and no background is
 * added. Taps go straight to the caller's `onClick`, with a primary-colored ripple.
 */
package com.tallevel.noticiasplay.menu.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont
import com.tallevel.noticiasplay.menu.domain.LeftMenu

@Composable
fun MenuHeaderSingleSection(
    title: String,
    onClick: () -> Unit,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // Reading the font scale from the configuration lets `scaleFont` adjust the 20sp title below.
    // It also means the header recomposes when the system font size changes.
    val fontScale = LocalConfiguration.current.fontScale

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider sits outside the clickable box, so it never shows the ripple or the selected
        // background.
        HorizontalDivider(
            color = colorResource(id = R.color.white_hline)
        )

        // `remember` keeps one interaction source across recompositions, so an ongoing ripple is
        // not dropped when the header redraws.
        val interactionSource = remember { MutableInteractionSource() }

        // The caller's modifier goes on this inner box rather than the `Column`, so any size or
        // padding it sets applies only to the row, not to the divider.
        val clickable = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    color = colorResource(id = R.color.colorPrimary)
                ),
                onClick = onClick
            )

        // Selected sections use the current module's background color, module 1 when no menu is loaded
        val selectedBg = if (selected) {
            val module = LeftMenu.getInstance()?.module ?: 1
            // If the map has no entry for the module, plain `Modifier` is used. For example, a
            // module missing from the map leaves a selected row transparent.
            LeftMenu.backgroundColor[module]?.let { bg ->
                Modifier.background(Color(bg))
            } ?: Modifier
        } else Modifier

        // The background comes after `clickable` in the chain, so the ripple is drawn on top of
        // the selected color and stays visible.
        Box(modifier = clickable.then(selectedBg)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                    fontSize = 20.sp.scaleFont(fontScale),
                    fontWeight = FontWeight.Bold,
                    color = if (selected) {
                        Color(LeftMenu.selectedTextColor)
                    } else {
                        colorResource(id = R.color.colorPrimary)
                    }
                )
                // A null description marks the arrow as decorative, so accessibility services
                // announce only the title.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = colorResource(id = R.color.txt_primary_light)
                )
            }
        }
    }
}

@Preview
@Composable
private fun MenuHeaderSingleSectionPreview() {
    // The preview is unselected, so it renders without touching `LeftMenu`.
    MenuHeaderSingleSection(
        title = "Diarias",
        onClick = {},
        selected = false
    )
}
