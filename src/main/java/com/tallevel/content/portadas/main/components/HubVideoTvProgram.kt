/*
 * Draws a rounded card for a video or TV program: a cropped full-size image, with a bottom band
 * holding a one-line HTML title over a translucent strip and a row with the uppercased category on
 * a caller-supplied colour, optionally followed by an add icon. Taps on the card run onClick, but
 * taps on the category strip or the add icon run onSectionClick, because those inner clickables
 * take them first. A centred video or gallery badge is chosen by type, and a date tag at the top
 * left appears only when the date string is non-empty.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.ui.R
import java.util.Locale

/**
 * backgroundColor and categoryColor are packed ARGB ints turned into colours with Color(Int), so 0
 * gives fully transparent black. type defaults to VIDEO, so the video badge shows unless the
 * caller passes another type.
 */
@Composable
fun HubVideoTvProgram(
    imageUrl: String,
    imageKey: String?,
    title: String,
    category: String,
    dateOfPublication: String,
    backgroundColor: Int,
    categoryColor: Int,
    onClick: () -> Unit,
    onSectionClick: () -> Unit,
    showAddIcon: Boolean,
    modifier: Modifier = Modifier,
    type: ContentType = ContentType.VIDEO
) {
    // remember keeps one interaction source across recompositions, so the ripple state of the
    // outer clickable is not lost when the card recomposes.
    val interactionSource = remember { MutableInteractionSource() }

    // The clickable sits inside the clip. The rounded clip shapes what the card draws, and taps
    // anywhere on the card not caught by an inner clickable run onClick.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(
                    bounded = true,
                    color = Color(backgroundColor),
                ),
                onClick = onClick
            ),
        contentAlignment = Alignment.Companion.BottomStart,
    ) {
        // Children of the Box are drawn in order, so the image, placed first and filling the card
        // with Crop scaling, sits beneath every other element. The same dummy drawable shows while
        // loading and on error.
        AsyncImageWithImageTransformer(
            modifier = Modifier.Companion
                .fillMaxSize(),
            urlServidor = imageUrl,
            key = imageKey,
            placeholder = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy),
            scale = ContentScale.Companion.Crop,
            width = null
        )
        // contentAlignment BottomStart on the parent Box anchors this title-and-category band to
        // the bottom edge over the image.
        Column(modifier = Modifier.fillMaxWidth()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = colorResource(id = R.color.gray_light).copy(alpha = 0.75f)
                    ),
                contentAlignment = Alignment.CenterStart,
            ) {
                // fromHtml turns markup and entities in the title into styled text, then it is cut
                // to one line with an ellipsis.
                Text(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    text = AnnotatedString.fromHtml(htmlString = title),
                    color = colorResource(id = R.color.txt_secondary_dark),
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // IntrinsicSize.Max makes the row as tall as its tallest child. That lets
            // fillMaxHeight stretch both the category strip and the white icon box to one shared
            // height, for example the 32dp icon height when the text line is shorter.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives the category strip all the width left after the icon box, if
                // shown, is measured.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .background(
                            color = Color(backgroundColor)
                        )
                        .clickable(
                            onClick = onSectionClick
                        ),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // Locale.ROOT keeps the uppercasing the same on every device language, so
                    // "Ciudad" always becomes "CIUDAD" and never picks up rules such as the
                    // Turkish dotted i.
                    Text(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        text = category.uppercase(locale = Locale.ROOT),
                        color = Color(categoryColor),
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                if (showAddIcon) {
                    // Tapping this box runs the same onSectionClick as the category strip.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .background(
                                color = colorResource(id = R.color.white)
                            )
                            .clickable(
                                enabled = true,
                                onClick = onSectionClick
                            ),
                        contentAlignment = Alignment.Companion.TopStart,
                    ) {
                        Icon(
                            imageVector = ImageVector.Companion.vectorResource(id = R.drawable.ic_add),
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = colorResource(id = R.color.txt_primary_dark)
                        )
                    }
                }
            }
        }
        // Drawn after the band, so the badge lies over the image and the band at the card centre.
        // Other content types get no badge.
        when (type) {
            ContentType.VIDEO -> CoreVideoIcon(modifier = Modifier.align(Alignment.Center))
            ContentType.GALLERY -> CoreGalleryIcon(modifier = Modifier.align(Alignment.Center))
            else -> Unit
        }
        // Placed last, so the date tag draws on top of everything. The first padding, before the
        // background, leaves a 6dp gap above the dark tag, and the second adds 4dp of inner space
        // around the text.
        if (dateOfPublication.isNotEmpty()) {
            Text(
                modifier = Modifier
                    .align(alignment = Alignment.TopStart)
                    .padding(top = 6.dp)
                    .background(colorResource(id = R.color.black).copy(alpha = 0.75f))
                    .padding(4.dp),
                text = dateOfPublication,
                color = colorResource(id = R.color.white),
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun HubVideoTvProgramPreview() {
    // backgroundColor and categoryColor of 0 make the category strip and ripple transparent and
    // the category text invisible in this preview.
    HubVideoTvProgram(
        imageUrl = "",
        imageKey = "1",
        title = "Nueva falla en la Línea B del metro por sistema eléctrico",
        category = "Ciudad",
        dateOfPublication = "25 NOV",
        backgroundColor = 0,
        categoryColor = 0,
        onClick = {},
        onSectionClick = {},
        showAddIcon = true
    )
}
