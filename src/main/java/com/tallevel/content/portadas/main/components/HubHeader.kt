/*
 * Draws a rounded, clickable card that stacks a cropped background image, a centered logo, a dark
 * gradient strip along the bottom edge and an optional column with a bordered banner image and
 * HTML-formatted text. Tapping the card calls onClick. The banner appears only when cineGuia is
 * non-null, and it hands that same object to plecaOnClick. A preview renders the card with empty
 * URLs and no optional content.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.ui.R

@Composable
fun HubHeader(
    imageUrl: String,
    fallbackUrl: String?,
    logoUrl: String,
    html: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    plecaOnClick: (PlecaCineguia) -> Unit,
    cineGuia: PlecaCineguia? = null
) {
    // Remembered so the same interaction source, and with it the ripple's pressed state, survives
    // recomposition instead of being recreated on every pass.
    val interactionSource = remember { MutableInteractionSource() }

    // Clipping comes before clickable so the ripple stays inside the rounded corners. Children
    // default to BottomCenter, which is what places the gradient strip and the text column at the
    // bottom.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = colorResource(R.color.colorPrimary)),
                onClick = onClick
            ),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The dummy drawable is used both while the image loads and when loading fails, so the
        // card never shows an empty hole.
        AsyncImageWithImageTransformer(
            urlServidor = imageUrl,
            width = fallbackUrl,
            key = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.dummy),
            error = painterResource(R.drawable.dummy),
            scale = ContentScale.Crop
        )

        // The logo overrides the Box's BottomCenter default with Center, so it sits in the middle
        // of the card.
        AsyncImage(
            model = logoUrl,
            contentDescription = null,
            modifier = Modifier
                .align(androidx.compose.ui.Alignment.Center),
            contentScale = ContentScale.Fit
        )

        // A 20dp strip fading from transparent to black, pinned to the bottom by the Box alignment
        // and drawn over both images.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            colorResource(R.color.transparent),
                            colorResource(R.color.black)
                        )
                    )
                )
        )

        // Declared after the gradient, so it draws on top of it, and it is bottom-centered like
        // the strip.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When cineGuia is null no banner is composed and plecaOnClick is never reachable.
            cineGuia?.let {
                AsyncImage(
                    model = it.url,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable {
                            // This inner clickable takes the tap, so pressing the banner fires
                            // plecaOnClick rather than the card's onClick.
                            plecaOnClick(it)
                        }
                        .border(2.dp, Color.White),
                    contentScale = ContentScale.Fit
                )
            }

            // fromHtml turns the markup into styled text; anything beyond four lines is cut off
            // with an ellipsis.
            html?.let {
                Text(
                    text = AnnotatedString.fromHtml(it),
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                    color = colorResource(R.color.txt_primary_light),
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

@Preview
@Composable
private fun HubHeaderPreview() {
    // html and cineGuia keep their null defaults, so the preview shows only the images and the
    // gradient.
    HubHeader(
        imageUrl = "",
        fallbackUrl = "1",
        logoUrl = "",
        onClick = {},
        plecaOnClick = {}
    )
}
