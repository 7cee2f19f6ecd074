/*
 * Draws the date strip at the foot of an edition cover as one right-aligned row: the weekday and
 * the month-and-year stacked in a column, a short vertical divider, then the day number. The large
 * flag picks bigger sizes for both column texts and a bigger headline style for the day. The two
 * column texts also pass their size through scaleFont with the device font scale, while the day
 * number takes its size from the theme style alone.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.covers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont

@Composable
fun CoverFooter(
    weekday: String,
    monthAndYear: String,
    day: Int,
    large: Boolean,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    // The user's font-scale setting, read from the current configuration and handed to scaleFont
    // for both texts in the column.
    val fontScale = configuration.fontScale
    Row(
        modifier = modifier
            .height(80.dp)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,

    ) {
        //col izquierda
        Spacer(modifier = Modifier.weight(1f))
        // The weighted Spacer before this column takes all spare width, which pushes the column,
        // the divider and the day to the row's end.
        Column (
            horizontalAlignment = Alignment.End
        ) {
            // The weekday is always uppercased, so "Martes" shows as "MARTES", at 18.sp when large
            // or 14.sp otherwise, before scaling.
            Text(
                text = weekday.uppercase(),
                color = colorResource(R.color.white),
                fontSize = (if (large) 18.sp else 14.sp).scaleFont(fontScale),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge
            )
            Text(
                text = monthAndYear,
                color = colorResource(R.color.white),
                fontSize = (if (large) 14.sp else 12.sp).scaleFont(fontScale),
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.labelMedium
            )
        }
        // The divider is fixed at 32.dp tall inside the 80.dp row, with an 8.dp gap on each side.
        VerticalDivider(modifier = Modifier.padding(horizontal = 8.dp).height(32.dp))
        // No fontSize is set here, so the day's size comes only from headlineLarge or
        // headlineMedium.
        Text(
            text = day.toString(),
            color = colorResource(R.color.white),
            fontWeight = FontWeight.Bold,
            style = if (large) MaterialTheme.typography.headlineLarge else MaterialTheme.typography.headlineMedium
        )
    }
}

@Preview
@Composable
fun CoverFooterPreview() {
    CoverFooter("Martes", "Septiembre 2024", 3, false)
}
