/*
 * Lays out a detail page's title, authors and date as three texts in the caller's color, stacked
 * from the top and aligned to the start. The fontSizeFactor scales base sizes of 28 sp and 16 sp,
 * and these explicit sizes replace the sizes in the theme styles while the styles' other
 * attributes still apply.
 */
package com.tallevel.noticiasplay.printed_edition.printed_detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PrintedDetailHeader(
    title: String,
    authors: String,
    date: String,
    fontColor: Color,
    fontSizeFactor: Float,
    modifier: Modifier = Modifier
) {

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the title has bottom padding, so 8 dp separates it from the authors line, while the
        // authors and date lines have no gap between them. With a factor of 1.5, the title is 42
        // sp and the other two lines are 24 sp.
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 8.dp),
            color = fontColor,
            fontSize = (28*fontSizeFactor).sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall
        )
        Text(
            text = authors,
            color = fontColor,
            fontSize = (16*fontSizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            text = date,
            color = fontColor,
            fontSize = (16*fontSizeFactor).sp,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleSmall
        )
    }
}
