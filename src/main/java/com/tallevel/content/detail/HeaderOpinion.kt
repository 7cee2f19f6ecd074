/*
 * Renders an opinion-article header: an optional round photo beside a column of HTML body text, a
 * headline and an author name. Each piece is left out when its argument is null.
 */
package com.tallevel.content.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

@Composable
fun HeaderOpinion(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    bodyHtml: String? = null,
    authorName: String? = null,
    headline: String? = null,
    settings: DetailSettings = DetailSettings(),
    onImageClick: () -> Unit = {}
) {
    Row(modifier = modifier) {
        // The photo is cropped to fill a 60dp circle and sends taps to onImageClick. With a null
        // URL no image slot is laid out.
        imageUrl?.let {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .size(60.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onImageClick)
            )
        }
        // The 16dp start padding applies even without a photo, so the text is always indented.
        Column(
            modifier = Modifier.padding(start = 16.dp)
        ) {
            // AnnotatedString.fromHtml turns markup into styled spans, so tags show as formatting
            // rather than text. The size follows the reader's font setting, like the author line.
            bodyHtml?.let { bodyHTML ->
                BasicText(
                    text = AnnotatedString.fromHtml(bodyHTML),
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = settings.fontSize.toSpAuthor(),
                        fontWeight = FontWeight.Bold
                    )
                )
            }
            // Unlike the other lines, the headline keeps a fixed 20sp that ignores
            // settings.fontSize.
            headline?.let {
                Text(
                    text = headline,
                    color = LocalDetailColors.current.hintGrey,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The name is always shown in capitals, whatever case it was given in.
            authorName?.let {
                Text(
                    text = it.uppercase(),
                    color = LocalDetailColors.current.hintGrey,
                    fontSize = settings.fontSize.toSpAuthor()
                )
            }

        }
    }
}


@Preview
@Composable
fun HeaderOpinionPreview() {
    // With all defaults every argument is null, so only the empty row renders.
    HeaderOpinion()
}
