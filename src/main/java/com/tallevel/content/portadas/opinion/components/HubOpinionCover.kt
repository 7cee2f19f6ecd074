/*
 * Renders one opinion article as a clickable card of fixed height. The date, title and content of
 * the given OpinionArticleUi are stacked top to bottom in a padded column, and taps on the card go
 * to the caller's onClick. A private preview builds a sample article and shows the card with a
 * click handler that does nothing.
 */
package com.tallevel.content.portadas.opinion.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.content.portadas.opinion.models.OpinionArticleUi

@Composable
fun HubOpinionCover(
    article: OpinionArticleUi,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, then full width, a fixed 240 dp height and 4 dp padding.
    // Because the padding follows the height, the card surface is inset within its 240 dp slot,
    // leaving 240 - 2 × 4 = 232 dp of visible height.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(240.dp)
            .padding(4.dp),
        onClick = onClick,
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = com.tallevel.ui.R.color.grey),
            contentColor = colorResource(id = com.tallevel.ui.R.color.txt_primary_dark)
        )
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = article.date,
                color = colorResource(id = com.tallevel.ui.R.color.txt_secondary_dark),
                style = MaterialTheme.typography.bodyMedium
            )

            // The title is capped at two lines and ends with an ellipsis, so a long headline stays
            // bounded inside the fixed-height card.
            Text(
                text = article.title,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium
            )
            // The content is capped at five lines, with an ellipsis, so its length cannot grow the
            // card.
            Text(
                text = article.content,
                color = colorResource(id = com.tallevel.ui.R.color.txt_secondary_dark),
                overflow = TextOverflow.Ellipsis,
                maxLines = 5,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun OpinionArticleItemPreview() {
    // The arguments are positional, so which field each one fills follows the order of
    // OpinionArticleUi's constructor parameters.
    val ui = OpinionArticleUi(
        1,
        "A. AUTOR",
        "(2-May-2025)",
        "Text prueba Text prueba Text pruebaText prueba Text prueba Text prueba Text prueba"
    )
    HubOpinionCover(article = ui, onClick = {})
}
