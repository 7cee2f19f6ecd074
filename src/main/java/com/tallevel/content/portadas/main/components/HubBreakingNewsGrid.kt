/*
 * Renders a breaking-news card in Jetpack Compose as a cropped full-size image with a top banner
 * and, at the bottom, a stack of badges, a title and a summary drawn over it. The single
 * composable takes plain display values and a theme flag. The flag picks the accent and text
 * colors that every themed layer reuses. The content type decides which badges appear and whether
 * a centered video icon is drawn over the image. A preview at the end calls it with sample article
 * data.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.ui.R

/**
 * The whole card is one click target. The caller's modifier only sizes the outer box, and
 * everything else is laid out inside a 2dp inset.
 */
@Composable
internal fun HubBreakingNewsGrid(
    imageUrl: String,
    imageAlt: String?,
    title: String,
    summary: String,
    category: String,
    timeOfPublication: String,
    commentCount: Int,
    hasVideo: Boolean,
    contentType: ContentType,
    isDarkTheme: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With isDarkTheme true this resolves breaking_dark, otherwise breaking_accent. The same color
    // is reused for the top banner, the category badge, the hasVideo badge, the title text and the
    // summary band, so changing it restyles all five.
    val accentColor = colorResource(if (isDarkTheme) R.color.breaking_dark else R.color.breaking_accent)
    // Despite its name this is not a fixed gray: dark theme gives txt_primary_light and light
    // theme gives txt_primary_dark. It is used for text and icons that sit on accentColor
    // backgrounds.
    val grayColor = colorResource(if (isDarkTheme) R.color.txt_primary_light else R.color.txt_primary_dark)

    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        // Modifier order matters here. Padding before clip keeps the 2dp inset outside the rounded
        // corners, and clickable after clip bounds the ripple to the 10dp rounded shape.
        // BottomStart alignment places every child without its own align at the lower left, which
        // is how the Column below ends up at the bottom.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        color = colorResource(id = R.color.colorPrimary)
                    ),
                    onClick = onClick
                ),
            contentAlignment = Alignment.BottomStart,
        ) {
            // Drawn first so every later child stacks on top of it. The same dummy drawable serves
            // as both placeholder and fallback, and imageAlt is passed as the key rather than as a
            // content description.
            AsyncImageWithImageTransformer(
                modifier = Modifier.fillMaxSize(),
                urlServidor = imageUrl,
                key = imageAlt,
                placeholder = painterResource(id = R.drawable.dummy),
                fallback = painterResource(id = R.drawable.dummy),
                scale = ContentScale.Crop,
                width = null
            )
            // Its own TopStart alignment overrides the parent's BottomStart, pinning the banner to
            // the top edge across the full width.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(accentColor)
                    .align(Alignment.TopStart)
            ) {
                Row(
                    modifier = Modifier.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // The bell is decorative, so it has a null contentDescription. The label text
                    // next to it carries the meaning.
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_bell_ring),
                        contentDescription = null,
                        tint = grayColor
                    )
                    // The string resource is uppercased at draw time, so the resource itself can
                    // stay in normal case.
                    Text(
                        text = stringResource(R.string.last_minute).uppercase(),
                        color = grayColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
            // This column has no align of its own, so it sits at the parent's BottomStart. The
            // 12dp spacing separates the badge row, the title and the summary band.
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The fixed 20dp height is what every badge's fillMaxHeight fills, so all badges
                // in the row share one height whatever their content.
                Row(
                    modifier = Modifier
                        .height(20.dp)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // An empty category drops the badge entirely, so the row then starts with the
                    // next badge.
                    if (category.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(accentColor),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = category,
                                color = grayColor,
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelMedium,
                                modifier = Modifier.padding(horizontal = 3.dp),
                            )
                        }
                    }
                    // Videos show only an "add" badge; other content shows time, comments and video marker
                    when (contentType) {
                        // This badge uses fixed white and black resources, so unlike the other
                        // badges it does not change with isDarkTheme.
                        ContentType.VIDEO -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(colorResource(R.color.white))
                                    .padding(horizontal = 1.dp),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(R.drawable.ic_add),
                                    contentDescription = null,
                                    tint = colorResource(R.color.black),
                                )
                            }
                        }

                        else -> {
                            // Without braces, this if governs only the Box. The time badge always
                            // uses a black background with txt_primary_light text, independent of
                            // the theme flag.
                            if (timeOfPublication.isNotEmpty())
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .background(Color.Black),
                                    contentAlignment = Alignment.Center,
                                ) {
                                    Text(
                                        text = timeOfPublication,
                                        color = colorResource(R.color.txt_primary_light),
                                        fontWeight = FontWeight.Normal,
                                        style = MaterialTheme.typography.labelMedium,
                                        modifier = Modifier.padding(horizontal = 3.dp),
                                    )
                                }
                            // Zero or negative counts hide the badge. In the preview, 10 shows the
                            // comment icon followed by "10".
                            if (commentCount > 0) {
                                Row(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .background(Color.LightGray.copy(alpha = 0.7f))
                                        .padding(horizontal = 3.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.Start,
                                ) {
                                    // No tint is given, so the icon takes the ambient content
                                    // color rather than a card color.
                                    Icon(
                                        painter = painterResource(R.drawable.ic_pleca_comentarios),
                                        contentDescription = null
                                    )
                                    Spacer(Modifier.width(2.dp))
                                    Text(
                                        text = commentCount.toString(),
                                        color = colorResource(R.color.txt_primary_dark),
                                        fontWeight = FontWeight.Normal,
                                        style = MaterialTheme.typography.labelMedium,
                                    )
                                }
                            }
                            // hasVideo is read only for non-VIDEO types. A VIDEO item never shows
                            // this badge and relies on the centered icon at the end instead.
                            if (hasVideo) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .background(accentColor)
                                        .padding(horizontal = 1.dp),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    Icon(
                                        imageVector = ImageVector.vectorResource(R.drawable.ic_video),
                                        contentDescription = null,
                                        tint = grayColor,
                                    )
                                }
                            }
                        }
                    }
                }
                // The title has no background of its own and is drawn in accentColor straight over
                // the image. It is capped at two lines and ends in an ellipsis.
                Text(
                    text = title,
                    color = accentColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.padding(8.dp),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // fillMaxWidth makes the accent band span the card even when the summary is short.
                // Its text is capped at three lines.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(accentColor),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = summary,
                        color = grayColor,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.bodyLarge,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .padding(8.dp),
                    )
                }
            }
            // Declared last so it paints above the image and all overlays. The explicit Center
            // alignment overrides the parent's BottomStart.
            if (contentType == ContentType.VIDEO) {
                CoreVideoIcon(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

/**
 * These annotations produce light and dark previews plus one with system UI. Because isDarkTheme
 * is fixed to false below, the flag-driven color choices stay on the light branch in every
 * preview.
 */
@PreviewLightDark
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun HubBreakingNewsGridPreview() {
    // ARTICLE with a time, a positive comment count and hasVideo true exercises the time, comment
    // and video badges together. The VIDEO branch and the centered icon are not shown here.
    HubBreakingNewsGrid(
        imageUrl = "",
        imageAlt = "1",
        title = "Lorem ipsum dolor sit amet",
        summary = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua",
        category = "lorem".uppercase(),
        timeOfPublication = "05:00",
        commentCount = 10,
        hasVideo = true,
        isDarkTheme = false,
        contentType = ContentType.ARTICLE,
        onClick = {}
    )
}
