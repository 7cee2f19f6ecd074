/*
 * Renders one month as a fixed-width, clickable card whose fill and label colors swap with its
 * selection flag. The caller owns the selection state: it passes isSelected and reacts in onClick,
 * and this composable only reflects that flag. The border always uses the month accent color, so
 * an unselected card still shows its outline against the gray fill.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.months

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun MonthItem(
    month: String,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {

    // The color animates from the previous color to the new target whenever isSelected flips,
    // rather than jumping. The label names this animation in tooling.
    val cardColor by animateColorAsState(
        targetValue = if (isSelected)
            colorResource(id = R.color.ediciones_anteriores_meses)
        else colorResource(id = R.color.bkg_dark_gray),
        label = "monthItemCardColor"
    )

    // The caller's modifier runs first. Because padding comes before clickable, the 4dp and 8dp
    // margins are not part of the touch area. The card itself is 120dp wide, so it takes 128dp of
    // horizontal space in total.
    Card(
        modifier = modifier
            .padding(horizontal = 4.dp, vertical = 8.dp)
            .width(120.dp)
            .clickable(onClick = onClick),
        elevation = CardDefaults.cardElevation(4.dp),
        shape = RoundedCornerShape(4.dp),
        colors = CardDefaults.cardColors(
            containerColor = cardColor
        ),
        border = BorderStroke(
            1.dp,
            colorResource(id = R.color.ediciones_anteriores_meses)
        )
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The text color inverts the card: white on the accent fill when selected, and accent
            // on dark gray otherwise, so the label keeps its contrast. Because uppercase() is
            // locale-invariant, "Septiembre" shows as SEPTIEMBRE.
            Text(
                text = month.uppercase(),
                modifier = Modifier.padding(4.dp),
                color = if (isSelected) colorResource(id = R.color.white)
                else colorResource(
                    id = R.color.ediciones_anteriores_meses
                ),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Shows only the unselected state, with a no-op click.
 */
@Preview
@Composable
fun MonthItemPreview() {
    MonthItem(
        month = "Septiembre",
        isSelected = false,
        onClick = {}
    )
}
