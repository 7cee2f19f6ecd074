/*
 * Renders one clickable grid card. The card has a rounded image with an optional video or gallery
 * badge, an uppercased category line and a title of up to two lines. The image URL may be
 * rewritten by the image transformer depending on `mode`, but the content scale is always chosen
 * from the untransformed URL. Text colors come from optional ARGB ints with resource fallbacks,
 * and font sizes grow by one sp when more than one column is shown.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.content.utils.scalableClickable
import com.tallevel.content.utils.scaleFont
import com.tallevel.ui.R
import java.util.Locale

@Composable
fun HubStarBlockGridItem(
    contentType: ContentType,
    mode: String,
    imageUrl: String,
    title: String,
    columns: Int,
    isHighlighted: Boolean,
    category: String,
    timeOfPublication: String,
    titleColor: Int?,
    primaryColor: Int?,
    secondaryColor: Int?,
    descriptionColor: Int?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // The system font scale is passed to `scaleFont` for both text sizes below, so they follow the
    // user's accessibility setting.
    val fontScale = LocalConfiguration.current.fontScale

    Column(
        modifier = modifier
            .scalableClickable(onClick = remember(onClick) { { onClick() } }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 8dp rounded clip applies to the image and to any badge drawn on top of it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            var imgUrl = imageUrl

            // Mode "2" keeps the raw URL. Any other mode asks the transformer for a 1280x720 URL,
            // passing true only for mode "3". A null result from `build` falls back to the raw
            // URL.
            if (mode != "2") {
                val transformer = LocalImageTransformerUrlBuilder.current
                imgUrl = transformer.build(
                    imageUrl,
                    1280,
                    720,
                    (mode == "3")
                ) ?: imageUrl
            }

            // Explicit "scale" query parameter wins; otherwise webp images fit and the rest crop
            val currentScale = runCatching {
                // Reads `scale` from the original `imageUrl`, not from `imgUrl`. For example,
                // "…?scale=fit" gives Fit, "…?webp=1" with no `scale` gives Fit, and a plain URL
                // gives Crop. Any exception while parsing falls back to Crop.
                when (android.net.Uri.parse(imageUrl).getQueryParameter("scale")) {
                    "crop" -> androidx.compose.ui.layout.ContentScale.Crop
                    "fit" -> androidx.compose.ui.layout.ContentScale.Fit
                    else -> {
                        if (imageUrl.contains("webp=")) androidx.compose.ui.layout.ContentScale.Fit
                        else androidx.compose.ui.layout.ContentScale.Crop
                    }
                }
            }.getOrDefault(androidx.compose.ui.layout.ContentScale.Crop)

            // Width fills the card and height is width / 1.5, so a 300dp card gets a 200dp image.
            // The same drawable shows while loading and on failure.
            AsyncImage(
                model = imgUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.5f),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = currentScale
            )

            // The badges are declared after the image, so they draw over it, centered by the Box
            // alignment.
            if (contentType == ContentType.VIDEO) {
                CoreVideoIcon()
            }

            if (contentType == ContentType.GALLERY) {
                CoreGalleryIcon()
            }
        }


        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            // `Locale.ROOT` makes the uppercasing independent of the device language.
            val categoryUpperCase = category.uppercase(Locale.ROOT)

            // `weight(1f, fill = false)` lets the category shrink to the width the row has left
            // without being stretched to fill it. A null `titleColor` uses the `starblock_content`
            // color. The size is 13sp for multi-column grids and 12sp otherwise.
            BasicText(
                text = categoryUpperCase,
                modifier = Modifier.weight(1f, fill = false),
                style = MaterialTheme.typography.titleSmall.copy(
                    color = titleColor?.let { color -> Color(color) }
                        ?: colorResource(id = R.color.starblock_content),
                    fontWeight = FontWeight.Medium,
                    fontSize = (if (columns > 1) 13.sp else 12.sp).scaleFont(fontScale, 1f)
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            Spacer(modifier = Modifier.width(12.dp))

        }


        // The title color comes from `descriptionColor`, falling back to `txt_primary_light`. The
        // size is 16sp for multi-column grids and 15sp otherwise.
        BasicText(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = descriptionColor?.let { color -> Color(color) }
                    ?: colorResource(id = R.color.txt_primary_light),
                fontWeight = FontWeight.Medium,
                fontSize = (if (columns > 1) 16.sp else 15.sp).scaleFont(fontScale, 1f)
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
