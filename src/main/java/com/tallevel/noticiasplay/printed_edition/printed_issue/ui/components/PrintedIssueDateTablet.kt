/*
 * Lays out a printed issue's date for tablets as a large day number beside a stacked month and
 * year, all in the fixed primary colour. Unlike the single-line version, the text keeps the
 * caller's casing and the colour can't be passed in. The day's explicit 60sp size overrides
 * headlineLarge, while month and year keep headlineSmall sizes.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

@Composable
fun PrintedIssueDateTablet(dayNumber: String, month: String, year: String) {
    // The row centres the tall day number vertically against the two-line month/year column,
    // inside 8dp of horizontal padding.
    Row(
        modifier = Modifier.padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = dayNumber,
            fontSize = 60.sp,
            modifier = Modifier.padding(end = 4.dp),
            fontWeight = FontWeight.Bold,
            color = colorResource(id = R.color.colorPrimary),
            style = MaterialTheme.typography.headlineLarge
        )
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(
                text = month,
                fontWeight = FontWeight.SemiBold,
                color = colorResource(id = R.color.colorPrimary),
                style = MaterialTheme.typography.headlineSmall
            )
            // The -4dp offset only shifts where the year is drawn; the column still measures its
            // full height, so the year sits closer to the month without changing the row's size.
            Text(
                text = year,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.offset(y = (-4).dp),
                color = colorResource(id = R.color.colorPrimary),
                style = MaterialTheme.typography.headlineSmall
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PrintedIssueDateTabletPreview() {
    PrintedIssueDateTablet("12", "Septiembre", "2024")
}
