/*
 * Draws a rounded video card that layers a cropped remote image, an optional corner ribbon, a
 * centred video icon, a date badge and a bottom column with a category chip, an HTML title and a
 * summary. One `MutableInteractionSource` is shared by the inner `clickable` and a
 * `LaunchedEffect`, so the same press events that drive the ripple also feed a collector. That
 * collector turns a held press into a summary reveal and sets `canClick` to false, which the click
 * handler checks before calling `onClick`. `isImageLoaded` is set by the image's success callback
 * and controls both the video icon and the gradient behind the text.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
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

import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.image_transformer.AsyncImageWithImageTransformer
import com.tallevel.content.utils.conditional
import com.tallevel.content.utils.scaleFont
import com.tallevel.content.utils.titleShadow
import com.tallevel.ui.R

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * `color` tints the border and the ripple, and `textColor` colours the category label. When
 * `showSummary` is true, the summary stays visible and long-press handling is skipped; otherwise
 * it appears only while a press is held.
 */
@Composable
internal fun HubVideoTvMain(
    imageUrl: String,
    thumbnailUrl: String?,
    title: String,
    summary: String,
    dateOfPublication: String,
    showVideoIcon: Boolean,
    isFeatured: Boolean,
    showSummary: Boolean = false,
    color: Int,
    textColor: Int,
    showPleca: Boolean,
    onClick: () -> Unit,
    category: String,
    categoryColor: Int?,
    onCategoryClick: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Starts false and is set to true by the image's `onSuccess` callback; nothing in this
    // function sets it back to false.
    val isImageLoaded = remember { mutableStateOf(false) }
    // Keyed on `showSummary`, so a new argument value rebuilds the state with that value as its
    // start.
    val shouldShowSummary = remember(showSummary) { mutableStateOf(showSummary) }
    // Set to false once a press has been held long enough to show the summary, and set back to
    // true on release or cancel.
    val canClick = remember { mutableStateOf(true) }
    val config = LocalConfiguration.current
    // Passed to `scaleFont` for the title and summary line heights.
    val fontScale = config.fontScale

    // A long press reveals the summary until the press is released or cancelled.
    LaunchedEffect(interactionSource, showSummary) {
        // With `showSummary` true, no collector runs, so `canClick` stays true and the summary
        // state stays true.
        if (showSummary.not()) {
            // `collectLatest` cancels the handler of the previous interaction when a new one
            // arrives. For example, a Release at 250 ms cancels the Press handler while it is
            // still in `delay`, so the summary never appears and `canClick` stays true.
            interactionSource.interactions.collectLatest { interaction ->
                when (interaction) {
                    is PressInteraction.Press -> {
                        // A press must be held 400 ms, with no other interaction arriving, before
                        // it counts as a long press.
                        delay(400)
                        canClick.value = false
                        shouldShowSummary.value = true
                    }

                    is PressInteraction.Release -> {
                        // Release and Cancel both hide the summary and allow clicks again, so a
                        // dragged-off press leaves the card in the same state as a normal release.
                        shouldShowSummary.value = false
                        canClick.value = true
                    }

                    is PressInteraction.Cancel -> {
                        shouldShowSummary.value = false
                        canClick.value = true
                    }

                    else -> {}
                }

            }
        }
    }

    // The outer box draws a 1 dp border with 12 dp corners, and the inner box is inset 2 dp and
    // clipped to 10 dp (12 − 2), so its corners follow the border's inner edge.
    Box(
        modifier = modifier
            .fillMaxSize()
            .border(1.dp, Color(color), RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Uses the shared `interactionSource`, so presses on this area reach the long-press
        // collector; the ripple is bounded and takes the card colour.
        Box(
            modifier = Modifier
                .padding(2.dp)
                .clip(RoundedCornerShape(10.dp))
                .fillMaxSize()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(true, color = Color(color)),
                    onClick = { if (canClick.value) onClick() }
                ),
            contentAlignment = Alignment.BottomStart
        ) {
            // The same dummy drawable is used as both placeholder and error image, so a failed
            // load looks like one still in progress. Only success flips `isImageLoaded`.
            AsyncImageWithImageTransformer(
                modifier = Modifier.fillMaxSize(),
                urlServidor = imageUrl,
                width = thumbnailUrl,
                onSuccess = { isImageLoaded.value = true },
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                scale = ContentScale.Crop,
                key = null
            )

            AnimatedVisibility(visible = showSummary) {
            }

            // The ribbon is aligned to the top-right corner and scaled 1.4×.
            if (showPleca) {
                Image(
                    painter = painterResource(R.drawable.pleca_video),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .graphicsLayer {
                            // The origin (1, 0) is the right edge at the top, so scaling grows the
                            // ribbon left and down while it stays pinned to the corner.
                            transformOrigin = TransformOrigin(1f, 0f)
                            scaleX = 1.4f
                            scaleY = 1.4f
                        }
                )
            }

            // The icon shows whenever the image has not loaded yet, and also after loading if
            // `showVideoIcon` is true.
            if (!isImageLoaded.value || showVideoIcon) {
                CoreVideoIcon(modifier = Modifier.align(Alignment.Center))
            }

            // An empty date hides the badge. The 6 dp top padding comes before the background, so
            // it offsets the badge, while the 4 dp padding after it falls inside the dark fill.
            if (dateOfPublication.isNotEmpty()) {
                Text(
                    text = dateOfPublication,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(top = 6.dp)
                        .background(colorResource(R.color.black).copy(alpha = .75f))
                        .padding(4.dp),
                    color = colorResource(R.color.white),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // A transparent-to-black vertical gradient is passed to `conditional` for the case
            // where the image has not loaded, behind the text column.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .conditional(
                        condition = isImageLoaded.value.not()
                    ) {
                        this.background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    Color.Black
                                )
                            )
                        )
                    }
                    .padding(12.dp)
            ) {
                // A blank category, including one made only of spaces, hides the whole chip row.
                if (category.isNotBlank()) {
                    Row(
                        modifier = Modifier.height(30.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // If `categoryColor` is null, the chip uses the theme's primary colour;
                        // only this label box calls `onCategoryClick`.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(
                                    categoryColor?.let { Color(it) }
                                        ?: colorResource(id = R.color.colorPrimary)
                                )
                                .clickable(onClick = onCategoryClick),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = 3.dp),
                                text = category,
                                color = Color(textColor),
                                fontWeight = FontWeight.Medium,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }

                        // A white cell with an add icon sits beside the label and fills the same
                        // 30 dp height. It has no click handler of its own.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .background(colorResource(R.color.white))
                                .padding(horizontal = 1.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.ic_add),
                                contentDescription = null,
                                tint = colorResource(R.color.black)
                            )
                        }
                    }
                }

                // The title is parsed as HTML, so tags in it become styling. It is cut to two
                // lines with an ellipsis, using a 25 sp line height.
                Text(
                    text = AnnotatedString.fromHtml(title),
                    color = colorResource(R.color.txt_primary_light),
                    fontWeight = FontWeight.W400,
                    lineHeight = 25.sp.scaleFont(fontScale),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.headlineSmall.titleShadow()
                )

                Spacer(modifier = Modifier.height(6.dp))

                // Follows `shouldShowSummary`: shown only while a press is held past 400 ms, or
                // always when `showSummary` was passed as true. It is cut to three lines.
                AnimatedVisibility(visible = shouldShowSummary.value) {
                    Text(
                        text = summary,
                        color = colorResource(R.color.txt_secondary_light),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp.scaleFont(fontScale),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }
}

/**
 * The preview passes `showSummary = false` and `showPleca = true`, so it renders the ribbon and
 * keeps the long-press summary path active.
 */
@Preview
@Composable
private fun HubVideoTvMainPreview() {
    HubVideoTvMain(
        imageUrl = "",
        thumbnailUrl = "1",
        title = "Video Principal prueba",
        summary = "Resumen prueba Resumen prueba Resumen prueba Resumen prueba Resumen prueba Resumen prueba",
        dateOfPublication = "25 NOV",
        isFeatured = false,
        showVideoIcon = false,
        showPleca = true,
        showSummary = false,
        color = 0,
        textColor = 0xFFFFFF,
        onClick = { },
        category = "NACIONAL",
        categoryColor = 0
    )
}
