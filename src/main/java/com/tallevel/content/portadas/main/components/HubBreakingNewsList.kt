/*
 * Renders a tappable breaking-news card. A cropped image fills the card, a colored banner with a
 * bell icon and an uppercased label sits at the top, and a column anchored to the bottom stacks a
 * row of small tags above a title strip. The isDark flag picks one background and one text color,
 * shared by the banner, category tag, video badge and title strip. The content type shapes the tag
 * row: non-video items can show publication time, comment count and a video badge, while video
 * items show a plus icon and also get a centered video icon over the image. An empty category or
 * time string, or a comment count of zero or less, hides that tag.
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
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.ui.R

/**
 * Stateless card whose content comes only from its parameters. onClick fires on a tap anywhere
 * inside the clipped inner box, and id is handed to the image loader as its key.
 */
@Composable
fun HubBreakingNewsList(
    imageUrl: String,
    id: String?,
    title: String,
    category: String,
    timeOfPublication: String,
    commentCount: Int,
    showVideoBadge: Boolean,
    contentType: ContentType,
    isDark: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {

    // The two colors are chosen as a pair: dark mode puts light text on breaking_dark, light mode
    // puts dark text on breaking_accent, so every strip that uses both keeps its contrast.
    val background = if (isDark) colorResource(R.color.breaking_dark) else colorResource(R.color.breaking_accent)
    val txtColor = if (isDark) colorResource(R.color.txt_primary_light) else colorResource(R.color.txt_primary_dark)

    // The caller's modifier goes on this outer box only, so the 2dp padding of the inner box
    // leaves a margin around the rounded card inside whatever size the caller gives.
    Box(modifier = modifier.fillMaxSize()) {
        // Padding comes before clip and clickable, so both the rounded shape and the bounded
        // ripple sit inside the 2dp margin. BottomStart is the default position for children that
        // set no alignment of their own, which places the Column at the bottom-left.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .clickable(interactionSource = remember {
                    // Remembering the interaction source keeps the same instance across
                    // recompositions, so a ripple that is running is not dropped when the card
                    // recomposes.
                    MutableInteractionSource()
                }, indication = ripple(bounded = true, color = colorResource(R.color.colorPrimary)),
                    onClick = onClick
                ),
            contentAlignment = Alignment.BottomStart
        ) {
            // Drawn first so every later child overlays the image. The same dummy drawable serves
            // as placeholder and error image.
            AsyncImageWithImageTransformer(
                modifier = Modifier.fillMaxSize(),
                scale = ContentScale.Crop,
                urlServidor = imageUrl,
                key = id,
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                width = null
            )
            // align(TopStart) overrides the box's BottomStart default and pins the banner across
            // the top edge.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(background)
                    .align(Alignment.TopStart)
            ) {
                Row(
                    modifier = Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(space = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_bell_ring),
                        contentDescription = null,
                        tint = txtColor
                    )
                    // Kotlin's uppercase() is locale-invariant, so the label shows in capitals
                    // whatever case the string resource uses.
                    Text(
                        text = stringResource(id = R.string.last_minute).uppercase(),
                        color = txtColor,
                        fontWeight = FontWeight.Medium,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }

            // The tag row sits above the title strip, 12dp apart, and both hug the bottom of the
            // card.
            Column {
                // The row is fixed at 20dp and every tag uses fillMaxHeight, so all tags are 20dp
                // bands of equal height, indented 12dp from the edges.
                Row(
                    modifier = Modifier
                        .height(20.dp)
                        .padding(horizontal = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Skipping an empty category avoids an empty colored band. The category tag
                    // shows for video and non-video items alike.
                    if (category.isNotEmpty()) {
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(background), contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = 3.dp),
                                text = category,
                                color = txtColor,
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }

                    // The remaining tags depend on content type: time, comments and badge for
                    // non-video items, and only the plus icon for VIDEO.
                    if (contentType != ContentType.VIDEO) {
                        if (timeOfPublication.isNotEmpty()) {
                            // The time tag uses a fixed black background with light text, whatever
                            // isDark is.
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(Color.Black), contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    modifier = Modifier.padding(horizontal = 3.dp),
                                    text = timeOfPublication,
                                    style = MaterialTheme.typography.labelMedium,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(R.color.txt_primary_light)
                                )
                            }
                        }

                        // Example: commentCount 0 shows nothing, while 10 shows the comment icon
                        // followed by "10" on a translucent light-gray band.
                        if (commentCount > 0) {
                            Row(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(Color.LightGray.copy(alpha = 0.7f))
                                    .padding(horizontal = 3.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(painter = painterResource(R.drawable.ic_pleca_comentarios), contentDescription = null)
                                Spacer(modifier = Modifier.width(2.dp))
                                Text(
                                    text = commentCount.toString(),
                                    color = colorResource(R.color.txt_primary_dark),
                                    fontWeight = FontWeight.Normal,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }

                        // showVideoBadge is read only on this non-video path. For VIDEO content it
                        // has no effect.
                        if (showVideoBadge) {
                            Box(modifier = Modifier
                                .fillMaxHeight()
                                .background(background)
                                .padding(horizontal = 1.dp)) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(R.drawable.ic_video),
                                    contentDescription = null,
                                    tint = txtColor
                                )
                            }
                        }
                    } else {
                        // The plus icon always uses a white band and a black tint, whatever isDark
                        // is.
                        Box(modifier = Modifier
                            .fillMaxHeight()
                            .background(colorResource(R.color.white))
                            .padding(horizontal = 1.dp)) {
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.ic_add),
                                contentDescription = null,
                                tint = colorResource(R.color.black)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(12.dp))

                // The title strip spans the full width so its background reads as a solid bar
                // under the text.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .background(background)) {
                    // maxLines 2 with Ellipsis cuts a longer title at the end of the second line
                    // and adds an ellipsis.
                    Text(
                        modifier = Modifier.padding(8.dp),
                        text = title,
                        color = txtColor,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.headlineMedium
                    )
                }
            }
            // Declared last in the box, so the centered video icon draws above the image, the
            // banner and the bottom column.
            if(contentType==ContentType.VIDEO){
                CoreVideoIcon(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Uses ARTICLE with a non-empty time, a positive comment count and the badge enabled, so every tag
 * on the non-video path appears in the preview.
 */
@Preview
@Composable
private fun HubBreakingNewsListPreview() {
    HubBreakingNewsList(
        imageUrl = "",
        id = "1",
        title = "Lorem ipsum dolor sit amet",
        category = "LOREM",
        timeOfPublication = "05:00",
        commentCount = 10,
        showVideoBadge = true,
        contentType = ContentType.ARTICLE,
        isDark = false,
        onClick = {},
    )
}
