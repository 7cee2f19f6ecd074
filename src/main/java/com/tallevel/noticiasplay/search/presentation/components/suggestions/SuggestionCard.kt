/*
 * Renders one search suggestion as a full-width clickable card, with a remotely loaded image on
 * the left and two lines of text on the right. The header and title arrive as HTML, are reduced to
 * plain text, and the header is uppercased. Taps anywhere on the card go to the caller's onClick
 * with a primary-colour ripple. A preview function draws the card with sample values.
 */
package com.tallevel.noticiasplay.search.presentation.components.suggestions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.presentation.models.Suggestion

/**
 * The caller's modifier comes first in the chain, so fillMaxWidth and clickable are always added
 * after whatever the caller passes.
 */
@Composable
fun SuggestionCard(
    suggestion: Suggestion,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(8.dp)

    val elevation = CardDefaults.cardElevation(
        defaultElevation = 8.dp
    )

    val colors = CardDefaults.cardColors(
        containerColor = colorResource(R.color.cardview_dark_background),
        contentColor = colorResource(R.color.txt_primary_light)
    )

    // remember keeps the same interaction source across recompositions, so the ripple's press
    // state is not lost when the card redraws.
    val interactionSource = remember { MutableInteractionSource() }

    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                onClick = onClick,
                indication = ripple(
                    bounded = true,
                    color = colorResource(R.color.colorPrimary)
                )
            ),
        shape = shape,
        elevation = elevation,
        colors = colors
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The image is fixed at 140 by 100 dp and Crop fills that box, cutting off any
            // overflow. The dummy drawable shows while loading and on failure. The null
            // description makes accessibility services skip the image.
            AsyncImage(
                model = suggestion.imageUrl,
                contentDescription = null,
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                modifier = Modifier.size(140.dp, 100.dp),
                contentScale = ContentScale.Crop
            )

            // The height matches the image, so SpaceBetween pins the header to the top and the
            // title to the bottom. Padding is applied in two steps: 4 dp top and bottom, then 12
            // dp start and 8 dp end.
            Column(
                modifier = Modifier
                    .height(100.dp)
                    .padding(vertical = 4.dp)
                    .padding(start = 12.dp, end = 8.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // fromHtml parses the markup and toString keeps only the characters, dropping
                // styling. For example, "<b>Cancha</b>" becomes "Cancha", then "CANCHA".
                Text(
                    AnnotatedString.fromHtml(suggestion.header)
                        .toString().uppercase(),
                    color = colorResource(R.color.colorPrimary),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleMedium
                )

                // Two lines with an ellipsis keep long titles inside the fixed 100 dp column.
                Text(
                    AnnotatedString.fromHtml(suggestion.title)
                        .toString(),
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * Sample data only, and the click handler does nothing.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun SuggestionCardPreview() {
    SuggestionCard(
        suggestion = Suggestion(
            0,
            "",
            "CANCHA",
            "Prueba Prueba Prueba Prueba Prueba Prueba"
        ),
        onClick = {}
    )
}
