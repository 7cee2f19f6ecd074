/*
 * Draws a clickable card with rounded corners. It stacks four layers in a Box: a cropped image, a
 * translucent strip with the title and summary, a centered CoreVideoIcon, and an optional
 * publication-date label. The caller supplies all data and the click action. The composable keeps
 * no state other than the interaction source for the ripple.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.content.utils.scaleFont
import com.tallevel.ui.R

/**
 * The id is passed to the image loader as its key. The modifier is applied to the outer Box, so
 * callers set the card's size.
 */
@Composable
fun HubVideoTv(
    imageUrl: String,
    id: String?,
    title: String,
    summary: String,
    dateOfPublication: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is read from the current configuration and passed to scaleFont for the summary's line
    // height.
    val fontScale = LocalConfiguration.current.fontScale
    // Remembered so the same source survives recompositions and the ripple's press state is not
    // reset.
    val interactionSource = remember { MutableInteractionSource() }
    // The clip comes before clickable, so the ripple is confined to the rounded corners. Children
    // are drawn in order, and each later layer paints over the earlier ones.
    Box(
        contentAlignment = Alignment.BottomStart,
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = colorResource(R.color.colorPrimary)),
                onClick = onClick
            )
    ) {
        // The same dummy drawable is used both while loading and on error, so the card never shows
        // an empty area behind the text.
        com.tallevel.content.image_transformer.AsyncImageWithImageTransformer(
            modifier = Modifier
                .fillMaxSize(),
            urlServidor = imageUrl,
            key = id,
            scale = ContentScale.Crop,
            placeholder = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy),
            width = null
        )

    // This has no align modifier of its own, so it takes the Box's BottomStart alignment. The
    // strip sits across the bottom of the image.
    Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorResource(id = R.color.gray_light).copy(alpha = 0.75f))
                .padding(horizontal = 8.dp, vertical = 6.dp),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {

        // The title is parsed as HTML before uppercasing, so markup becomes styling instead of
        // literal tags. For example, "Nueva falla" becomes "NUEVA FALLA".
        val stringInAnnotation = AnnotatedString.fromHtml(htmlString = title).toUpperCase()
        Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringInAnnotation,
                color = colorResource(id = R.color.txt_primary_dark),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium
            )

        // The summary is limited to two lines and cut with an ellipsis, while the title gets only
        // one line.
        Text(
                text = summary,
                color = colorResource(id = R.color.txt_secondary_dark),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                fontWeight = FontWeight.Normal,
                lineHeight = scaleFont(16.sp, fontScale),
                style = MaterialTheme.typography.bodyMedium
            )
    }

        // This is drawn after the text strip, so it stays visible above the strip if they overlap.
        CoreVideoIcon(modifier = Modifier.align(Alignment.Center))

        // An empty date string hides the label entirely.
        if (dateOfPublication.isNotEmpty()) {
            // The first padding leaves a 6dp gap outside the dark background, and the second adds
            // 4dp inside it. Swapping them would change where the background ends.
            Text(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(top = 6.dp)
                    .background(color = colorResource(id = R.color.black).copy(alpha = 0.75f))
                    .padding(4.dp),
                text = dateOfPublication,
                color = colorResource(id = R.color.white),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

@Preview
@Composable
private fun HubVideoTvPreview() {
    // This renders the card with sample Spanish text and a short date so the label is visible in
    // the preview.
    HubVideoTv(
        imageUrl = "",
        id = "1",
        title = "Nueva falla en la línea B del metro",
        summary = "El servicio de la Línea B del metro de la Ciudad de México volvió a ser suspendida de nueva cuente",
        dateOfPublication = "25 NOV",
        onClick = {}
    )
}
