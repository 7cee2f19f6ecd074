/*
 * Stacks an article's title, authors and date from top to bottom, left-aligned, all in one colour
 * the caller supplies. Each line's size is a base size in sp multiplied by fontScale. An explicit
 * fontSize takes precedence over the size in the Material style, while the style's other
 * attributes still apply.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.components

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
    color: Color,
    fontScale: Float,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // The title's base size is 28sp, so a fontScale of 1.5f gives 42sp. The 8dp bottom padding
        // separates the title from the authors line.
        Text(
            modifier = Modifier.padding(bottom = 8.dp),
            text = title,
            color = color,
            fontSize = (28.0f * fontScale).sp,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        // The authors and date lines share a 16sp base, the titleSmall style and SemiBold weight,
        // so at a fontScale of 1.25f both render at 20sp.
        Text(
            text = authors,
            color = color,
            fontSize = (16.0f * fontScale).sp,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = date,
            color = color,
            fontSize = (16.0f * fontScale).sp,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold
        )
    }
}
