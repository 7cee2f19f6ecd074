/*
 * Draws the date footer of a printed-edition cover as one row: a weekday line over a
 * month-and-year line, a short vertical divider, then the day number in a headline style. A
 * weighted spacer pushes all three to the right edge. The isTablet flag only changes text sizes.
 * All text uses the white color resource.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.covers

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * The caller's modifier comes first, then a fixed 80.dp height with 8.dp vertical padding, leaving
 * 64.dp for content.
 */
@Composable
fun CoverFooter(
    weekday: String,
    monthAndYear: String,
    dayNumber: Int,
    isTablet: Boolean,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(80.dp)
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted spacer takes all spare width, so the date block sits at the right edge at
        // any row width.
        Spacer(modifier = Modifier.weight(1f))

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            // The weekday is uppercased here, so "Martes" shows as "MARTES" whatever case the
            // caller passes.
            Text(
                text = weekday.uppercase(),
                style = MaterialTheme.typography.labelLarge,
                color = colorResource(R.color.white),
                fontWeight = FontWeight.Bold,
                fontSize = if (isTablet) 18.sp else 14.sp
            )
            // Shown as passed, one step smaller than the weekday: 14 vs 18 on tablet, 12 vs 14 on
            // phone.
            Text(
                text = monthAndYear,
                style = MaterialTheme.typography.labelMedium,
                color = colorResource(R.color.white),
                fontWeight = FontWeight.Normal,
                fontSize = if (isTablet) 14.sp else 12.sp
            )
        }

        // The fixed 32.dp height keeps the divider shorter than the row, with 8.dp gaps on each
        // side.
        VerticalDivider(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .height(32.dp)
        )

        // The number has no padding, so 3 renders as "3". Its size comes only from the headline
        // style, with no explicit fontSize.
        Text(
            text = dayNumber.toString(),
            style = if (isTablet) MaterialTheme.typography.headlineLarge else
                MaterialTheme.typography.headlineMedium,
            color = colorResource(R.color.white),
            fontWeight = FontWeight.Bold
        )
    }
}

@Preview
@Composable
fun CoverFooterPreview() {
    // Previews phone sizing with a sample date.
    CoverFooter(
        weekday = "Martes",
        monthAndYear = "Septiembre 2024",
        dayNumber = 3,
        isTablet = false
    )
}
