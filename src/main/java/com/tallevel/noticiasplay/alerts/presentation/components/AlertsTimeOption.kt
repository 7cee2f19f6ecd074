/*
 * Lays out one row with a label at the start, then a time string and a forward-arrow button pushed
 * to the end. Both strings are shown exactly as passed in, so any time formatting is up to the
 * caller. Only the arrow button reacts to taps, and it calls onClick.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview

import com.tallevel.noticiasplay.R

@Composable
fun AlertsTimeOption(
    label: String,
    time: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The label and the time share the same secondary color. The time stands apart through the
        // labelMedium style and Medium weight.
        Text(
            text = label,
            color = colorResource(R.color.txt_secondary_light),
            style = MaterialTheme.typography.bodyLarge
        )
        // A weighted spacer takes all leftover row width, which keeps the label at the start and
        // the time and arrow at the end.
        Spacer(Modifier.weight(1f))
        Text(
            text = time,
            color = colorResource(R.color.txt_secondary_light),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelMedium
        )

        // IconButton gives the arrow its touch target and passes taps straight to onClick.
        IconButton(
            onClick = onClick,
            content = {
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_forward),
                    contentDescription = null,
                    tint = colorResource(R.color.white)
                )
            }
        )
    }
}

@Preview
@Composable
private fun AlertsTimeOptionPreview() {
    // The preview passes a sample label and time with a no-op click.
    AlertsTimeOption(
        label = "Desde:",
        time = "8:00 AM",
        onClick = { }
    )
}
