/*
 * Renders a news hub card: a cropped remote image fills a rounded box with a dark gradient
 * background, badges sit in the top-left corner, and a bottom block holds a chip row, an
 * HTML-parsed title and an optional summary. One MutableInteractionSource is passed both to the
 * card's clickable and to a LaunchedEffect, so the press that shows the ripple also drives the
 * summary's visibility. A callback given to the image loader sets local loaded state, which
 * removes the bottom scrim and can hide the centred video icon. The content type picks the chip
 * row's layout, height and tap target, and which overlay icon is drawn.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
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
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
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
import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.core.CoreWebIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.content.utils.conditional
import com.tallevel.content.utils.scaleFont
import com.tallevel.content.utils.titleShadow
import kotlinx.coroutines.flow.collectLatest
import com.tallevel.ui.R

/**
 * The colour parameters are packed ARGB Ints turned into colours with Color(Int). onClick handles
 * taps on the card body, and onClickPleca is wired only to the chip row of VIDEO cards. Because
 * showSummary defaults to false, the summary appears only while the card is held down unless the
 * caller pins it.
 */
@Composable
fun HubSecondaryElement(
    imageUrl: String,
    fallbackUrl: String?,
    title: String,
    summary: String,
    category: String,
    categoryColor: Int,
    categoryBackground: Int?,
    timeOfPublication: String,
    showVideoIcon: Boolean,
    highlighted: Boolean,
    commentCount: Int,
    showSummary: Boolean = false,
    showBadge: Boolean,
    showAccentBar: Boolean,
    contentType: ContentType,
    libreAcceso: Boolean,
    showBorder: Boolean,
    onClick: () -> Unit,
    onClickPleca: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered for the lifetime of this composition so the clickable and the effect below see
    // the same interaction stream; a new instance on each recomposition would cut presses off from
    // the summary.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on showSummary, so when the caller flips the flag a fresh state starting at the new
    // value replaces the old one, and a press-driven value never carries over into pinned mode or
    // back.
    val isSummaryVisible = remember(key1 = showSummary) { mutableStateOf(showSummary) }
    // Starts true and is read only when choosing the click modifier below; while it is true, taps
    // reach onClick.
    val canClick = remember { mutableStateOf(true) }
    // Set to true only by the lambda handed to the image loader; while it stays false the bottom
    // scrim is drawn and the video icon is forced visible.
    val loaded = remember { mutableStateOf(false) }
    // Read from the current configuration so the title and summary line heights follow the user's
    // font size setting through scaleFont.
    val fontScale = LocalConfiguration.current.fontScale

    // Reveal the summary while the card is pressed
    LaunchedEffect(key1 = interactionSource, key2 = showSummary) {
        // When showSummary is true the summary stays shown and presses are never collected. The
        // check runs each time the effect starts, and the effect restarts whenever showSummary
        // changes, so it always writes the current state object.
        if(!showSummary) {
            // collectLatest cancels the handler for the previous interaction when a new one
            // arrives; each handler here is a single assignment, so the latest interaction always
            // decides the value.
            interactionSource.interactions.collectLatest {
                // A press sets the flag and every other interaction on this source sets it back,
                // whether release, cancel or any other type the clickable emits. For example,
                // press then release gives true then false, so the summary shows only while a
                // finger is down.
                when (it) {
                    is PressInteraction.Press -> isSummaryVisible.value = true
                    else -> isSummaryVisible.value = false
                }
            }
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // The 2dp padding is applied before the clip, so a borderless card is inset on every side
        // and rounded at the inset edge, while a bordered card fills the outer box. The gradient
        // runs from grey at the top and bottom 5% bands to black at the centre.
        Box(
            modifier = Modifier
                .then(if (!showBorder) Modifier.padding(2.dp) else Modifier)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        0.00f to Color(48, 51, 57),
                        0.05f to Color(16, 18, 22),
                        0.50f to Color.Black,
                        0.95f to Color(16, 18, 22),
                        1.00f to Color(48, 51, 57),
                    )
                )
                .then(
                    if (canClick.value) {
                        // Both branches share the interaction source and ripple, so press feedback
                        // and the summary reveal behave the same; the only difference is whether a
                        // tap reaches onClick.
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = ripple(
                                bounded = true,
                                color = colorResource(id = R.color.colorPrimary)
                            ),
                            onClick = onClick
                        )
                    } else {
                        // Taps here still emit press and release interactions, so the summary
                        // still toggles even though no callback runs.
                        Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = ripple(
                                bounded = true,
                                color = colorResource(id = R.color.colorPrimary)
                            ),
                            onClick = {}
                        )
                    }
                ),
            contentAlignment = Alignment.BottomStart
        ) {
            // The fourth argument flips loaded to true whenever the loader invokes it. The dummy
            // drawable serves as both placeholder and error image, and Crop fills the whole box at
            // the cost of cutting off the edges.
            AsyncImageWithImageTransformer(
                imageUrl,
                fallbackUrl,
                null,
                { loaded.value = true },
                modifier = Modifier
                    .fillMaxSize(),
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                scale = ContentScale.Crop
            )
            // Shown only when the summary is pinned and the badge flag is also set. The 70dp fade
            // to black lands at the bottom-start through the Box's content alignment and sits
            // under the text column, which is drawn after it.
            AnimatedVisibility(
                visible = showSummary && showBadge
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(70.dp)
                        .background(brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                )
            }

            // Explicitly aligned top-start, overriding the Box's bottom-start default, so the
            // access badge and the duration label stack in the upper-left corner.
            Column(
                modifier = Modifier.align(Alignment.TopStart)
            ){
                if (libreAcceso) {
                    Image(
                        imageVector = ImageVector.vectorResource(id = R.drawable.libre_acceso),
                        contentDescription = null,
                        modifier = Modifier
                            .graphicsLayer {
                                // With the origin at the top-left corner, the 70% scale shrinks
                                // the badge toward the corner. graphicsLayer scaling leaves the
                                // measured size unchanged, so the duration label below still
                                // starts after the badge's full unscaled height.
                                transformOrigin = TransformOrigin(0f, 0f)
                                scaleX = 0.7f
                                scaleY = 0.7f
                            }
                    )
                }
                // The duration label appears only for videos with non-empty time text; other
                // content types show the time in the chip row instead.
                if (contentType == ContentType.VIDEO && timeOfPublication.isNotEmpty()){
                    Text(
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .background(
                                color = colorResource(id = R.color.black).copy(alpha = 0.75f)
                            )
                            .padding(4.dp),
                        text = timeOfPublication,
                        color = colorResource(id = R.color.white),
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
            // Drawn after the image and the badge fade, so it overlays both along the bottom edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .conditional(!loaded.value) {
                        // The scrim stays only until loaded becomes true; after that, the title
                        // and summary keep only their titleShadow styling against the image.
                        background(brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black)))
                    }
                    .padding(12.dp)
            ) {
                // Video cards get a 30dp row that sends taps to onClickPleca, and other cards get
                // a plain 20dp row. The row's own clickable takes taps on a video card's row, so
                // onClick does not fire and no press reaches the shared interaction source there.
                Row(
                    modifier = Modifier
                        .then(
                            if (contentType == ContentType.VIDEO) {
                                Modifier
                                    .clickable(onClick = onClickPleca)
                                    .height(30.dp)
                            } else {
                                Modifier.height(20.dp)
                            }
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (category.isNotEmpty()){
                        // Chips fill the row height, so they become 20dp or 30dp tall with the
                        // row. The background falls back to colorPrimary when categoryBackground
                        // is null.
                        Box(
                           modifier = Modifier
                               .fillMaxHeight()
                               .background(color = if (categoryBackground != null)Color(categoryBackground) else colorResource(id = R.color.colorPrimary)),
                            contentAlignment = Alignment.Center
                        ){
                            Text(
                                text = category,
                                color = Color(categoryColor),
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelMedium,
                                modifier = Modifier
                                    .padding(horizontal = 3.dp)
                            )
                        }
                    }
                    // On video cards the only extra cell is a black plus icon on white, drawn only
                    // beside a category chip; the time, comment and accent chips are skipped.
                    if (contentType == ContentType.VIDEO){
                        if (category.isNotEmpty()){
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = colorResource(id = R.color.white))
                                    .padding(horizontal = 1.dp),
                                contentAlignment = Alignment.Center
                            ){
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_add),
                                    contentDescription = null,
                                    tint = colorResource(id = R.color.black)
                                )
                            }
                        }
                    }else{
                        // On non-video cards the chips are appended left to right in this order:
                        // time, comment count, then the accent cell.
                        if (timeOfPublication.isNotEmpty()){
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = Color.Black),
                                contentAlignment = Alignment.Center
                            ){
                                Text(
                                    text = timeOfPublication,
                                    color = colorResource(id = R.color.txt_primary_light),
                                    fontWeight = FontWeight.Normal,
                                    style = MaterialTheme.typography.labelMedium,
                                    modifier = Modifier
                                        .padding(horizontal = 3.dp)
                                )
                            }
                        }
                        // A count of zero or less hides the chip completely, so there is never a
                        // "0" badge.
                        if (commentCount > 0){
                            Row(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(color = Color.LightGray.copy(alpha = 0.7f))
                                    .padding(horizontal = 3.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ){
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_pleca_comentarios),
                                    contentDescription = null
                                )
                                Spacer(modifier = Modifier.width(2.dp))
                                Text(text = commentCount.toString(),
                                    color = colorResource(id = R.color.txt_primary_dark),
                                    fontWeight = FontWeight.Normal,
                                    style = MaterialTheme.typography.labelMedium)
                            }
                        }
                        // Draws the video icon in a primary-coloured cell whenever the flag is
                        // set; this branch runs only for non-video content types.
                        if (showAccentBar){
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .background(colorResource(id = R.color.colorPrimary))
                                    .padding(horizontal = 1.dp),
                                contentAlignment = Alignment.TopStart
                            ){
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_video),
                                    contentDescription = null,
                                    tint = Color.White
                                )
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
                // fromHtml parses the title as HTML, so entities and inline tags render as styled
                // text. The title is limited to two lines with an ellipsis, and the 25sp line
                // height is scaled by the configuration's font scale.
                Text(
                    text = AnnotatedString.fromHtml(title),
                    color = colorResource(id = R.color.txt_primary_light),
                    fontWeight = FontWeight.W400,
                    lineHeight = 25.sp.scaleFont(fontScale),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineSmall.titleShadow()
                )
                Spacer(modifier = Modifier.height(6.dp))
                // isSummaryVisible holds true when showSummary pins the summary; otherwise it is
                // true only during a press, and the summary animates in and out with the default
                // transitions.
                AnimatedVisibility(
                    visible = isSummaryVisible.value
                ) {
                    Text(
                        text = summary,
                        color = colorResource(id = R.color.txt_secondary_light),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp.scaleFont(fontScale),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = MaterialTheme.typography.bodyLarge.titleShadow()
                    )
                }
            }
            // Overlay icons are drawn last, so they sit above the text. The gallery and web icons
            // get no modifier and therefore take the Box's bottom-start alignment, while the video
            // icon is explicitly centred.
            when (contentType) {
                ContentType.VIDEO -> {
                    // The icon hides only when loaded and showVideoIcon are both true. For
                    // example, loaded=false shows the icon whatever the flag, and loaded=true with
                    // showVideoIcon=false also shows it.
                    if (!loaded.value || !showVideoIcon) {
                        CoreVideoIcon(Modifier.align(Alignment.Center))
                    }
                }
                ContentType.GALLERY -> CoreGalleryIcon()
                ContentType.WEB_CONTENT -> CoreWebIcon()
                else -> {}
            }
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun HubSecondaryElementPreview() {
    // Uses VIDEO content with a category and a time, so the preview shows the duration label, the
    // plus cell beside the category chip, the 30dp clickable row and the access badge. showSummary
    // is left at its default, so the summary appears only on press.
    HubSecondaryElement(
        imageUrl = "",
        fallbackUrl = "1",
        title = "Lorem ipsum dolor sit amet",
        summary = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua",
        category = "LOREM",
        categoryColor = 255,
        categoryBackground = 16777215,
        timeOfPublication = "05:00",
        showVideoIcon = false,
        highlighted = false,
        commentCount = 10,
        showBadge = false,
        showAccentBar = false,
        contentType = ContentType.VIDEO,
        libreAcceso = true,
        showBorder = false,
        onClick = {},
        onClickPleca = {}
    )
}
