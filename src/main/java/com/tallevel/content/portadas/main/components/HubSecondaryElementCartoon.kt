/*
 * Renders a rounded, tappable tile that shows a cropped remote image under a caption with an
 * HTML-formatted title and a publication date, with a gallery icon drawn on top. The caller's
 * modifier sizes the outer box. The inner box clips the tile and handles taps. A preview function
 * renders the tile with sample values.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.ui.R

/**
 * The caller handles every tap through onClick. The tile keeps no state of its own apart from the
 * remembered interaction source.
 */
@Composable
fun HubSecondaryElementCartoon(
    imageUrl: String,
    imageAlt: String?,
    title: String,
    dateOfPublication: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied here and then extended with fillMaxSize. The tile therefore
    // grows to whatever bounds the parent gives it.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The order of the modifiers matters. Padding comes first, so the 2dp inset sits outside
        // the clip. Clip comes before clickable, so the bounded ripple in colorPrimary stays
        // inside the 10dp rounded corners.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .clickable(
                    onClick = onClick,
                    indication = ripple(
                        bounded = true,
                        color = colorResource(R.color.colorPrimary)
                    ),
                    interactionSource = remember { MutableInteractionSource() }
                ),
            contentAlignment = Alignment.BottomStart
        ) {
            // The image fills the whole tile and is cropped to it. The same dummy drawable serves
            // as both the placeholder and the error painter.
            AsyncImageWithImageTransformer(
                urlServidor = imageUrl,
                key = imageAlt,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                scale = ContentScale.Crop,
                width = null
            )
            // The gradient is applied before the padding, so it also covers the padded area. It
            // fades from transparent at the top to black at the bottom, behind the light caption
            // text. BottomStart alignment pins this column to the bottom of the image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is parsed from HTML into styled text. It is cut to two lines with an
                // ellipsis.
                Text(
                    text = AnnotatedString.fromHtml(htmlString = title),
                    color = colorResource(R.color.txt_primary_light),
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineSmall
                )
                // The date string is shown exactly as passed, with no formatting applied.
                Text(
                    text = dateOfPublication,
                    color = colorResource(R.color.txt_secondary_light),
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // The icon is drawn last, so it layers above both the image and the caption.
            CoreGalleryIcon()
        }
    }
}

@Preview
@Composable
private fun HubSecondaryElementCartoonPreview() {
    // The preview passes sample values only, including an empty image URL.
    HubSecondaryElementCartoon(
        imageUrl = "",
        imageAlt = "1",
        title = "Lorem",
        dateOfPublication = "Hoy",
        onClick = {}
    )
}
