/*
 * Draws one settings row for the alerts screens: a label that takes the free width, an optional
 * divider, and a Switch that reports each toggle through onChecked. The switch holds no state of
 * its own, so the caller owns isChecked and must pass the new value back for the switch to move.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * A label with a switch at the end. A disabled option keeps its checked state but greys out and
 * ignores taps. showDivider draws a thin line between the label and the switch.
 */
@Composable
fun AlertsToggleOption(
    text: String,
    isChecked: Boolean,
    onChecked: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    showDivider: Boolean = false,
    isEnabled: Boolean = true
) {
    // The caller's modifier comes first, so its size or click settings apply outside the 8 dp
    // horizontal padding.
    Row(
        modifier = modifier.padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label all width left after the divider and switch, so long text
        // wraps instead of pushing the switch off the row.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (isEnabled) colorResource(R.color.txt_secondary_light) else colorResource(R.color.txt_disabled_light),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge
        )
        if (showDivider) {
            VerticalDivider(
                modifier = Modifier.height(24.dp),
                color = colorResource(R.color.divider_light)
            )
        }
        // Only the checked track color is overridden; the rest, including the disabled look when
        // isEnabled is false, comes from SwitchDefaults.
        Switch(
            checked = isChecked,
            onCheckedChange = onChecked,
            enabled = isEnabled,
            colors = SwitchDefaults.colors(
                checkedTrackColor = colorResource(R.color.colorPrimary)
            )
        )
    }
}
