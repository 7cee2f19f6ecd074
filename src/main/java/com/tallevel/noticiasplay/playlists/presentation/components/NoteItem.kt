/*
 * Draws a note card in Compose. The thumbnail is loaded asynchronously with Coil from the thumb
 * URL, cropped and given rounded corners. The title is turned from HTML into plain text before it
 * is shown.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * One note card of a section's row: the note's image above at most three lines of title. The
 * whole card calls onClick.
 */
@Composable
fun NoteItem(
    title: String,
    thumb: String,
    onClick: () -> Unit
) {
    // Modifier order matters here. Because clickable comes before the padding, the 12dp gaps at
    // the end, top and bottom still respond to taps. The 160dp width includes the end padding, so
    // image and text get 148dp.
    Column(
        modifier = Modifier
            .width(160.dp)
            .clickable(onClick = onClick)
            .padding(end = 12.dp)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The image fills the 148dp content width at a fixed 90dp height. Crop scales it to cover
        // that box and trims what overflows, and clip rounds the corners. The null
        // contentDescription gives the image no spoken label.
        AsyncImage(
            model = thumb,
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        // fromHtml parses tags and entities, and toString drops the styling. For example, a title
        // "A &amp; <b>B</b>" shows as "A & B".
        Text(
            text = AnnotatedString.fromHtml(title).toString(),
            modifier = Modifier.padding(top = 8.dp),
            fontWeight = FontWeight.SemiBold,
            maxLines = 3,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
