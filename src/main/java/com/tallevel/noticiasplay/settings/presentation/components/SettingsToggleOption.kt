/*
 * Renders one settings row: a rounded dark card with a label and an optional grey second line on
 * the left, and a CoreSwitch on the right. The row holds no state of its own. The caller supplies
 * `checked`, and because `onToggle` carries no value, the caller must flip its own state and pass
 * it back in for the switch to change.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreSwitch

@Composable
fun SettingsToggleOption(
    text: String,
    checked: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    subtext: String? = null,
    enabled: Boolean = true
) {
    // Clip comes before background so the card colour is drawn inside the 8dp rounded corners;
    // swapping them would paint square corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .background(colorResource(R.color.bkg_card_dark)),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the text column all the width the switch leaves free, so a long
            // label wraps instead of pushing the switch off the row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = text,
                    color = colorResource(R.color.txt_secondary_light),
                    fontSize = 16.sp,
                    style = MaterialTheme.typography.labelLarge,
                )
                // Both null and an empty string skip the second line, so passing "" leaves no
                // blank gap under the label.
                if (subtext?.isNotEmpty() == true) {
                    Text(
                        text = subtext,
                        color = colorResource(R.color.hint_grey),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // The 16dp start padding keeps the switch apart from the wrapped text, and `enabled`
            // is handed to the switch as is.
            CoreSwitch(
                checked = checked,
                onToggle = { onToggle() },
                modifier = Modifier.padding(start = 16.dp),
                enabled = enabled
            )
        }
    }
}

@Preview
@Composable
private fun SettingsToggleOptionPreview() {
    // The preview sets a subtext so both text lines appear.
    SettingsToggleOption(
        text = "Abrir audios al agitar dispositivo",
        checked = true,
        onToggle = {},
        modifier = Modifier.padding(12.dp),
        subtext = "Subtext"
    )
}
