/*
 * Draws one opinion card for a rail. The card is a bordered, clickable box with a grey or white
 * fill, an 80 dp round image, a title parsed from HTML, a summary cut to three lines and the
 * author's name. The caller sets the card's size through modifier, and the inner column fills that
 * space. Taps call onClick and show a bounded ripple in the primary colour.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.ui.R

@Composable
fun HubOpinionElementInRail(
    imageUrl: String,
    isHighlighted: Boolean,
    author: String,
    title: String,
    summary: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A highlighted card gets a grey fill and any other card a white one. colorResource is read
    // during composition, so a change of isHighlighted recomposes the card with the new colour.
    val background = if (isHighlighted) {
        colorResource(R.color.grey)
    } else {
        colorResource(R.color.white)
    }

    val indication = ripple(
        bounded = true,
        color = colorResource(id = R.color.colorPrimary),
    )

    // remember keeps one interaction source across recompositions, so clickable does not lose a
    // press that is still in progress.
    val interactionSource = remember { MutableInteractionSource() }
    // The caller's modifier comes first in the chain, so any size or padding the caller sets
    // applies outside the background, border and click area.
    Box(
        contentAlignment = Alignment.BottomStart,
        modifier = modifier
            .background(background)
            .border(
                width = 1.dp,
                color = colorResource(R.color.black),
                shape = RoundedCornerShape(10.dp),
            )
            .clickable(
                onClick = onClick,
                indication = indication,
                interactionSource = interactionSource,
            ),
    ) {
        // SpaceAround splits the free height around three blocks: the image with the title, the
        // summary, and the author.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceAround,
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp),
        ) {
            // Grouping the image and title keeps them a fixed 8 dp apart, instead of letting
            // SpaceAround move them apart.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The same drawable serves as placeholder and error image, so an empty or failing
                // URL, as in the preview, shows it. Crop fills the square before it is clipped to
                // a circle.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    placeholder = painterResource(R.drawable.dummy),
                    error = painterResource(R.drawable.dummy),
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(80.dp)
                        .clip(CircleShape),
                )

                // Only the title goes through fromHtml, so markup in it is styled. The title has
                // no line limit, so a long title pushes the other blocks down.
                Text(
                    text = AnnotatedString.fromHtml(title),
                    color = colorResource(R.color.txt_secondary_dark),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }

            // The summary is capped at three lines and ends in an ellipsis when longer.
            Text(
                text = summary,
                color = colorResource(R.color.txt_secondary_dark),
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodyMedium,
            )

            Text(
                text = author,
                color = colorResource(R.color.txt_primary_dark),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

@Preview
@Composable
private fun HubOpinionElementInRailPreview() {
    HubOpinionElementInRail(
        imageUrl = "",
        isHighlighted = true,
        author = "Test Author",
        title = "Test Title",
        summary = "Test summary, test test test test test test test test test",
        onClick = { /* intentionally empty */ },
    )
}
