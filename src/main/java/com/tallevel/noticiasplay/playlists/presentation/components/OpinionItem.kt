/*
 * Renders one tappable opinion entry as a fixed-width row: a circular remote image beside the
 * author's name in upper case and the title with its HTML markup stripped. The caller supplies the
 * image URL, the text and the click handler, and the component keeps no state of its own.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * onClick fires for a tap anywhere in the row, padding included, because clickable comes before
 * both padding calls on the Row modifier.
 */
@Composable
fun OpinionItem(
    title: String,
    author: String,
    imgUrl: String,
    onClick: () -> Unit
) {
    // The width of 260dp is applied first, so the 12dp end padding and the 12dp top and bottom
    // padding fall inside that width rather than adding to it. horizontal = 0dp adds no space.
    Row(
        modifier = Modifier
            .width(260.dp) // Ancho fijo
            .clickable(onClick = onClick)
            .padding(end = 12.dp)
            .padding(horizontal = 0.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Imagen circular
        AsyncImage(
            model = imgUrl,
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop
        )

        // The title goes through AnnotatedString.fromHtml and then toString(), which keeps only
        // the plain text and drops any tag styling, so "<b>Hola</b> mundo" shows as "Hola mundo".
        // The author is capped at one line and the title at two.
        Column(
            modifier = Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {


            // Nombre del columnista (SemiBold)
            Text(
                text = author.uppercase(),
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Título de la nota
            Text(
                text = AnnotatedString.fromHtml(title).toString(),
                color = Color.Gray,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )


        }

    }
}
