/*
 * Draws a number inside a rounded, translucent badge, and provides a design-time preview of it.
 */
@file:JvmName("ThumbFooterKt")

package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R

@Composable
fun ThumbFooter(
    number: Int,
    modifier: Modifier = Modifier
){

    // clip comes before background so the fill follows the rounded shape. RoundedCornerShape(30)
    // rounds the corners by 30 percent of the shorter side, and the border reuses that shape so
    // the outline and the fill match.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(30))
            .background(colorResource(R.color.text_black_hint).copy(0.6f))
            .border(
                width = 1.dp,
                color = colorResource(R.color.text_black_hint).copy(0.8f),
                shape = RoundedCornerShape(30)
            ),
        contentAlignment = Alignment.Center
    ) {
        // The 10dp horizontal and 2dp vertical padding make the badge wider than it is tall around
        // the digits.
        Text(
            text = number.toString(),
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
            color = colorResource(R.color.txt_primary_light),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge
        )
    }

}

@Preview(showBackground = true)
@Composable
private fun ThumbFooterPreview(){

    // Renders the badge showing the number 12 with 16dp of outer padding.
    ThumbFooter(
        12,
        modifier = Modifier.padding(16.dp)
    )

}
