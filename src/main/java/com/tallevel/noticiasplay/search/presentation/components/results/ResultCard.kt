/*
 * Renders one search result as a fixed-height clickable card. The left side holds a thumbnail
 * loaded asynchronously through Coil, with a photo or video badge drawn over it depending on the
 * result type. The right side holds a text column with section, date, title and excerpt. Every
 * text field is parsed as HTML before display, and every font size is passed through scaleFont
 * with the device's font scale. The caller supplies the click handler, so the card only draws the
 * result and forwards taps.
 */
package com.tallevel.noticiasplay.search.presentation.components.results

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.scaleFont
import com.tallevel.noticiasplay.search.presentation.models.SearchResult
import com.tallevel.noticiasplay.search.presentation.models.SearchResultType
import com.tallevel.noticiasplay.search.presentation.models.previewSearchResult
import com.tallevel.noticiasplay.utilities.CropSquareTransformation

@Composable
fun ResultCard(
    result: SearchResult,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The request is rebuilt from result.imageUrl on each composition. The builder's apply block
    // adds a step inside the chain only when the condition holds.
    val imageRequest = ImageRequest.Builder(context)
        .data(result.imageUrl)
        .apply {
            // Only BASE and PRINTED results get CropSquareTransformation. PHOTO, VIDEO and any
            // other types rely on the Crop content scale alone.
            if (result.type == SearchResultType.BASE || result.type == SearchResultType.PRINTED) {
                transformations(CropSquareTransformation())
            }
        }
        .build()
    // This one value is read here and reused by every scaleFont call below, so all sizes follow
    // the same system font scale.
    val fontScale = LocalConfiguration.current.fontScale
    val shape = RoundedCornerShape(8.dp)
    // The fixed 100dp height bounds both the image, which fills the height, and the text column.
    // The interaction source is remembered so ripple state survives recomposition, and the ripple
    // is tinted with colorPrimary.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(100.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = colorResource(R.color.colorPrimary)),
                onClick = onClick,
            ),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.cardview_light_background),
            contentColor = colorResource(R.color.txt_secondary_dark),
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Box children are drawn in order, so the image is painted first and any badge is
            // centred on top of it.
            Box(
                contentAlignment = Alignment.Center
            ) {
                // The image is 140dp wide. The same dummy drawable is used as placeholder and as
                // error image, so a slow load and a failed load look the same. A null
                // contentDescription leaves the thumbnail out of accessibility announcements.
                AsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(140.dp),
                    placeholder = painterResource(R.drawable.dummy),
                    error = painterResource(R.drawable.dummy),
                    contentScale = ContentScale.Crop,
                )
                // Because drawBehind comes before padding, the ring is drawn at the icon's outer
                // bounds, 5dp beyond the glyph on each side. A 360-degree arc with useCenter false
                // and a 1px stroke gives a circle outline rather than a filled wedge.
                if (result.type == SearchResultType.PHOTO) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_photo),
                        contentDescription = null,
                        modifier = Modifier
                            .drawBehind {
                                drawArc(
                                    color = Color.White,
                                    startAngle = 0f,
                                    sweepAngle = 360f,
                                    useCenter = false,
                                    style = Stroke(width = 1f)
                                )
                            }
                            .padding(5.dp),
                        tint = colorResource(R.color.white),
                    )
                }
                // VIDEO results get a plain badge with no ring. Results of any other type show no
                // badge.
                if (result.type == SearchResultType.VIDEO) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_video),
                        contentDescription = null,
                        tint = colorResource(R.color.white),
                    )
                }
            }
            // The column fills the card height and stacks its rows 2dp apart. Because it has no
            // width constraint, it takes the space left after the 140dp image.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(vertical = 4.dp)
                    .padding(start = 12.dp, end = 8.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // toString drops any spans from the parsed HTML, leaving only the plain text,
                    // which is then uppercased. The date below is passed as an AnnotatedString and
                    // so keeps whatever styling its HTML produced.
                    Text(
                        text = AnnotatedString.fromHtml(result.section).toString().uppercase(),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = 11.sp.scaleFont(fontScale),
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(
                        text = AnnotatedString.fromHtml(result.date),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = 11.sp.scaleFont(fontScale),
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                // The title is cut to two lines with an ellipsis. The SemiBold weight and the
                // scaled size override the titleMedium defaults.
                Text(
                    text = AnnotatedString.fromHtml(result.title).toString(),
                    fontSize = 14.sp.scaleFont(fontScale),
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 18.sp.scaleFont(fontScale),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The excerpt gets up to three lines before it is ellipsized. With the fixed card
                // height, large font scales can still push this text past the card's bottom edge.
                Text(
                    text = AnnotatedString.fromHtml(result.content).toString(),
                    fontSize = 12.sp.scaleFont(fontScale),
                    fontWeight = FontWeight.Normal,
                    lineHeight = 14.sp.scaleFont(fontScale),
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * Feeds previewSearchResult with a no-op click so the card can be viewed in the IDE preview.
 */
@Composable
@Preview
private fun ResultCardPreview() {
    ResultCard(
        result = previewSearchResult,
        onClick = {},
    )
}
