/*
 * Renders a section heading as full-width text in the secondary colour, indented 8dp from the
 * start edge.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R

@Composable
fun AlertsSubtitle(text: String, modifier: Modifier = Modifier) {
    // fillMaxWidth comes before padding, so the text keeps the parent's width and is inset by 8dp.
    // Start padding and Start alignment both follow layout direction, so in right-to-left locales
    // they flip to the right side. fontSize and fontWeight here override those in titleMedium.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = 8.dp
            ),
        color = colorResource(R.color.txt_secondary_light),
        fontSize = 18.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Start,
        style = MaterialTheme.typography.titleMedium,
    )
}
