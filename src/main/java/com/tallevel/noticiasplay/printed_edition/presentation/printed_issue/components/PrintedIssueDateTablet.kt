/*
 * Shows a printed issue's date for tablet layouts, with a large bold day number on the left and
 * the month and year stacked beside it. The three strings are shown exactly as passed, with no
 * parsing or formatting. Every text uses the app's primary colour resource.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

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
    // Centring vertically lines up the tall day number with the middle of the two-line month and
    // year column.
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // The explicit 60.sp size overrides the size from headlineLarge, so only the style's other
        // properties still apply.
        Text(
            text = dayNumber,
            modifier = Modifier.padding(end = 4.dp),
            style = MaterialTheme.typography.headlineLarge,
            fontWeight = FontWeight.Bold,
            fontSize = 60.sp,
            color = colorResource(id = R.color.colorPrimary)
        )

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = month,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                color = colorResource(id = R.color.colorPrimary),
            )

            // The negative offset moves the year up toward the month only when drawn, so the Row
            // still measures the column at its unshifted height.
            Text(
                text = year,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.SemiBold,
                color = colorResource(id = R.color.colorPrimary),
                modifier = Modifier.offset(y = (-4).dp)
            )
        }
    }
}

@Composable
@Preview
fun PrintedIssueDateTabletPreview() {
    // The sample strings are arbitrary, since the component accepts any text.
    PrintedIssueDateTablet("12", "Septiembre", "2024")
}
