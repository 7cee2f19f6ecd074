/*
 * Renders a printed issue's date as one centred, uppercased line such as "19 SEPTIEMBRE 2024",
 * coloured from a caller-supplied colour resource id.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.annotation.ColorRes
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
fun PrintedIssueDate(dayNumber: String, month: String, year: String, @ColorRes colorRes: Int) {
    // The parts are joined with single spaces and uppercased in a locale-independent way, so an
    // empty part leaves a stray space (e.g. " SEPTIEMBRE 2024"); the explicit 18sp size and
    // SemiBold weight override titleMedium's.
    Text(
        text = "$dayNumber $month $year".uppercase(),
        fontSize = 18.sp,
        textAlign = TextAlign.Center,
        color = colorResource(id = colorRes),
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.titleMedium
    )
}

@Preview(showBackground = true)
@Composable
fun PrintedIssueDatePreview() {
    PrintedIssueDate("19", "Septiembre", "2024", R.color.color_plaza)
}
