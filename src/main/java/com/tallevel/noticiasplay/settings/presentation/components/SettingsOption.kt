/*
 * Renders one tappable settings row in Jetpack Compose: a full-width rounded card whose whole
 * surface calls onClick with a bounded, primary-colored ripple. The card shows a title line and,
 * below it, an optional grey hint. The preview shows the row with sample text and outer padding.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R

@Composable
fun SettingsOption(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    hint: String? = null,
) {
    // The caller's modifier comes first, so outer padding stays outside the card. The clip comes
    // before the background and clickable, so both the dark fill and the ripple are cut to the 8dp
    // corners.
    Box(
        modifier = modifier
            .clip(
                shape = RoundedCornerShape(8.dp)
            )
            .fillMaxWidth()
            .background(
                color = colorResource(id = R.color.bkg_card_dark)
            ).clickable(
                indication = ripple(
                    bounded = true,
                    color = colorResource(id = R.color.colorPrimary)
                ),
                interactionSource = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The padding sits inside the clickable Box, so the 8dp sides and 12dp top and bottom
        // still respond to taps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 8.dp
                )
                .padding(
                    vertical = 12.dp
                ),
            horizontalAlignment = Alignment.Start,

            ) {
            Text(
                text = text,
                color = colorResource(id = R.color.txt_secondary_light),
                fontSize = 16.sp,
                style = MaterialTheme.typography.labelLarge,
            )
            // A null or empty hint leaves only the title, so the row is shorter.
            if (hint != null && hint.isNotEmpty()) {
                Text(
                    text = hint,
                    color = colorResource(id = R.color.hint_grey),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}

@Preview
@Composable
private fun SettingsOptionPreview() {
    // The 12dp padding here falls outside the rounded card, because it runs before the clip.
    SettingsOption(
        "Realizar depuración",
        {},
        Modifier
            .padding(
                12.dp
            ),
        hint = "Se eliminarán todos los archivos temporales"
    )
}
