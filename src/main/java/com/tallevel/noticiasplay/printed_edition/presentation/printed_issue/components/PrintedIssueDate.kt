/*
 * Shows one issue date as a single centered, upper-cased line, in a color given as a resource id,
 * and includes a preview.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R

@Composable
internal fun PrintedIssueDate(
    dayNumber: String,
    month: String,
    year: String,
    color: Int
) {
    // The parts are joined with single spaces and upper-cased without regard to locale, so "19",
    // "Septiembre", "2024" becomes "19 SEPTIEMBRE 2024". An empty part leaves an extra space.
    val formattedDate = "$dayNumber $month $year".uppercase()
    Text(
        text = formattedDate,
        color = colorResource(color),
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium,
    )
}

@Preview(showBackground = true)
@Composable
fun PrintedIssueDatePreview() {
    PrintedIssueDate("19", "Septiembre", "2024", R.color.color_plaza)
}
