/*
 * Draws a tappable horizontal story card: a rounded image on the left, optionally badged as video
 * or gallery, and on the right a category line beside a date label, above a title. The image
 * address is worked out once per composition. It goes through the transformer from
 * LocalImageTransformerUrlBuilder unless the format is "2", while the crop-or-fit choice is read
 * from the untransformed imageUrl. The columns value and the system font scale together set every
 * text size. Each nullable color falls back to a color resource.
 */
package com.tallevel.content.portadas.main.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.content.portadas.main.components.common.StarBlockDateLabel
import com.tallevel.content.utils.scaleFont
import com.tallevel.content.utils.scalableClickable
import com.tallevel.ui.R

/**
 * Color parameters are packed ints handed to Color(Int); null means the matching resource color is
 * used. A columns value above 1 raises the category and title sizes by 1sp each.
 */
@Composable
fun HubStarBlockSecondary(
    columns: Int,
    contentType: ContentType,
    wide: Boolean,
    imageUrl: String,
    imageFormat: String?,
    title: String,
    category: String,
    timeOfPublication: String,
    categoryColor: Int?,
    dateColor: Int?,
    dateBackgroundColor: Int?,
    titleColor: Int?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Fed to every scaleFont call below with a factor of 1f, so all font sizes and line heights
    // follow the user's font-size setting.
    val fontScale = LocalConfiguration.current.fontScale
    // Format "2" images are loaded as-is, without going through the transformer
    val url = if (imageFormat == "2")
        imageUrl
    else
        LocalImageTransformerUrlBuilder.current.build(imageUrl, 1200, 800, imageFormat == "3")

    // The whole row, image and text, is one click target.
    Row(
        modifier = modifier.scalableClickable(onClick = { onClick() }),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Widths are split by weight after the 6dp gap. When wide, the image gets 50 of 105 parts
        // (about 48%); otherwise it gets 30 of 85 (about 35%). Clipping comes first so the rounded
        // corners cut the image.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .fillMaxWidth()
                .then(if (wide) Modifier.weight(50f) else Modifier.weight(30f)),
            contentAlignment = Alignment.Center
        ) {
            // The "scale" query parameter picks the content scale; otherwise webp images fit and the rest crop
            val contentScale = kotlin.runCatching {
                // getQueryParameter throws on URIs that are not hierarchical, which runCatching
                // absorbs. For example, "...?scale=fit" gives Fit. Without scale, any "webp="
                // substring anywhere in the address also gives Fit.
                when (Uri.parse(imageUrl).getQueryParameter("scale")) {
                    "fit" -> ContentScale.Fit
                    "crop" -> ContentScale.Crop
                    else -> if (imageUrl.contains("webp=")) ContentScale.Fit else ContentScale.Crop
                }
            }.getOrElse {
                // Any parsing failure falls back to cropping.
                ContentScale.Crop
            }

            // Height follows from the width through the 1.5 ratio. The dummy drawable stands in
            // both while loading and on error.
            AsyncImage(
                model = url,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.5f),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = contentScale
            )
            // Both checks use the same single contentType, so at most one badge appears, centered
            // over the image by the Box.
            if (contentType == ContentType.VIDEO) CoreVideoIcon()
            if (contentType == ContentType.GALLERY) CoreGalleryIcon()
        }

        // The text column takes the remaining weight of 55 against the image's 50 or 30.
        Column(
            modifier = Modifier.weight(55f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f, fill = false) lets a long category shrink and ellipsize after two
                // lines, so the date label keeps its natural width.
                Text(
                    text = category.uppercase(),
                    modifier = Modifier.weight(1.0f, false),
                    color = if (categoryColor != null) Color(categoryColor) else colorResource(R.color.starblock_content),
                    fontSize = scaleFont(
                        if (columns > 1) 13.sp else 12.sp,
                        fontScale,
                        1f
                    ),
                    fontWeight = FontWeight.Medium,
                    lineHeight = scaleFont(20.sp, fontScale, 1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall
                )
                // Keeps a fixed 4dp gap between the category and the date label.
                Spacer(modifier = Modifier.width(4.dp))
                StarBlockDateLabel(
                    timeOfPublication,
                    dateColor,
                    dateBackgroundColor,
                    modifier = Modifier.wrapContentWidth(),
                )
            }
            // The title spans the column's full width below the category row and is cut with an
            // ellipsis after three lines.
            Text(
                text = title,
                color = if (titleColor != null) Color(titleColor) else colorResource(R.color.txt_primary_light),
                fontSize = scaleFont(
                    if (columns > 1)
                        16.sp
                    else
                        15.sp,
                    fontScale,
                    1f
                ),
                fontWeight = FontWeight.Medium,
                lineHeight = scaleFont(18.sp, fontScale, 1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
    }
}

/**
 * Uses a video type, columns = 2 and wide = true, so it shows the badge, the larger font sizes and
 * the 50-weight image.
 */
@Preview
@Composable
private fun HubSecondaryStarBlockPreview() {
    HubStarBlockSecondary(
        2,
        contentType = ContentType.VIDEO,
        wide = true,
        imageUrl = "",
        imageFormat = null,
        title = "Mock Article Title Mock Article Title Mock Article Title Mock Article Title Mock Article Title",
        category = "Mock Category",
        timeOfPublication = "16.00",
        onClick = {},
        categoryColor = null,
        dateColor = null,
        dateBackgroundColor = null,
        titleColor = null
    )
}
