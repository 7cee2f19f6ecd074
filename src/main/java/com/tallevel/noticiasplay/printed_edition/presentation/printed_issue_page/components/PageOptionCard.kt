/*
 * Draws a tappable Material 3 card that shows a vector icon above a single-line text label, used
 * to pick a page option. The card's click handling is attached through the modifier, with a ripple
 * in the same white as the card's one-dp border. A private preview renders the card with sample
 * values.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Card style used to select a specified page.
 *
 * @param label Label displayed on the picker option.
 * @param iconRes Resource id of the vector drawable to display.
 * @param onClick When the card is clicked.
 */
@Composable
fun PageOptionCard(
    label: String,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The white colour is read once and shared by the ripple and the border stroke, so the press
    // feedback matches the outline.
    val borderColor = colorResource(R.color.white)
    // The clickable is added to the caller's modifier, so any size or padding passed in also sets
    // the tap area. The interaction source is remembered so it stays the same across
    // recompositions.
    Card(
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = ripple(color = borderColor),
            onClick = onClick
        ),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.colorAccent),
            contentColor = colorResource(R.color.txt_primary_light),
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 6.dp,
            pressedElevation = 12.dp
        ),
        border = BorderStroke(1.dp, borderColor),
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The content description is null, so accessibility services read only the text label
            // below the icon.
            Icon(
                imageVector = ImageVector.vectorResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            Spacer(Modifier.height(12.dp))
            // Long labels are cut to one line ending in an ellipsis rather than wrapping and
            // making the card taller.
            Text(
                text = label,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * The preview shows the card with a sample page label and the left-arrow drawable, and its click
 * does nothing.
 */
@Preview
@Composable
private fun PageOptionBoxPreview() {
    PageOptionCard(
        label = "Página 3",
        iconRes = R.drawable.ic_arrow_left,
        onClick = {}
    )
}
