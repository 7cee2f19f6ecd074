/*
 * Draws one month name as a fixed-width clickable card whose fill and text colours swap according
 * to the selection flag, with a preview of the unselected state. The caller owns the selection:
 * the card only reports taps through onClick and never changes isSelected itself.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.months

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun MonthItem(
    month: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // A selected card is filled with the same accent colour used for the border and for unselected
    // text, so text and fill trade colours between the two states.
    val cardColor = if (isSelected) {
        colorResource(id = R.color.ediciones_anteriores_meses)
    } else {
        colorResource(id = R.color.bkg_dark_gray)
    }

    // When isSelected flips, the fill fades to the new colour instead of jumping; the label only
    // names the animation for tooling.
    val animatedCardColor = animateColorAsState(
        targetValue = cardColor,
        label = "monthItemCardColor",
    )

    // Padding comes before clickable in the chain, so the 4 dp side and 8 dp vertical margins sit
    // outside the tappable 132 dp card.
    Card(
        modifier = modifier
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .width(132.dp)
            .clickable { onClick() },
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        ),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = animatedCardColor.value,
        ),
        border = BorderStroke(1.dp, colorResource(id = R.color.ediciones_anteriores_meses)),
    ) {
        // The name is uppercased and held to one line with an ellipsis, so a long month cannot
        // wrap past the fixed card width.
        Text(
            text = month.uppercase(),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .fillMaxWidth()
                .padding(4.dp),
            textAlign = TextAlign.Center,
            color = if (isSelected) {
                colorResource(R.color.white)
            } else {
                colorResource(R.color.ediciones_anteriores_meses)
            },
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

}


@Preview(showBackground = true)
@Composable
fun MonthItemPreview() {
    MonthItem(
        month = "Septiembre",
        isSelected = false,
        onClick = {}
    )
}
