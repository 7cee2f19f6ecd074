/*
 * Builds a swipeable carousel of opinion articles. Articles are first mapped into OpinionSlider
 * and OpinionItem values. HubSliderOpinion then creates a pager with 32767 pages that starts in
 * the middle, so it appears endless. OpinionPager maps each page to an item by modulo and reshapes
 * that item's round image by its distance from the current page, while PagerInformation fades the
 * text beneath it. One PagerState is shared by the pager, the image transforms, the text fade and
 * the dot indicator, and item ids reach the caller only through the click callbacks.
 */
package com.tallevel.content.portadas.main.components

import android.content.res.Configuration
import androidx.annotation.ColorInt
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.lerp
import androidx.compose.ui.zIndex
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.portadas.main.components.common.PagerIndicator
import com.tallevel.ui.R
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * A null list becomes an empty item list, so the slider shows only its title, with no pages and no
 * indicator.
 */
fun List<ArticuloBase>?.asOpinionSlider(title: String): OpinionSlider {
    return OpinionSlider(
        title = title,
        opinionItems = this?.map {
            it.asOpinionItem()
        } ?: listOf()
    )
}

/**
 * A null article gives an item whose fields are all null: its page shows the placeholder image and
 * no text, and a click on it is dropped because HubSliderOpinion forwards only non-null ids.
 */
fun ArticuloBase?.asOpinionItem() : OpinionItem {
    return OpinionItem(
        id = this?.id,
        author = this?.autor,
        column = this?.columna,
        title = this?.titulo,
        summary = this?.resumen,
        imageUrl = this?.imagenUrl
    )
}

/**
 * Lays out the heading, the carousel and the dot indicator inside a dark card with rounded
 * corners. The colour arguments are ARGB ints, and a null one makes PagerInformation use its
 * resource colour instead. onClick is called only with non-null item ids.
 */
@Composable
fun HubSliderOpinion(
    modifier: Modifier = Modifier,
    @ColorInt titleColorArgb: Int,
    @ColorInt authorColorArgb: Int?,
    @ColorInt columnColorArgb: Int?,
    @ColorInt titleContentColorArgb: Int?,
    @ColorInt summaryColorArgb: Int?,
    opinionSliderData: OpinionSlider,
    onClick: (Int) -> Unit,
) {
    // Start near the middle of a large page count so the pager can scroll endlessly both ways
    val itemCount = opinionSliderData.opinionItems.size
    // The start page is a multiple of the item count, so the first item shown is item 0. With 3
    // items, 16383 % 3 = 0, so it starts at 16383; with 5 items, 16383 % 5 = 3, so it starts at
    // 16380. The zero check avoids a modulo by zero.
    val initialPage = if (itemCount == 0) 0 else 16383 - (16383 % itemCount)
    // initialPage is used only when this state is first created, so a later change in the item
    // count does not move the pager.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { if (itemCount == 0) 0 else 32767 }
    )

    // Keep within valid range
    LaunchedEffect(pagerState.settledPage) {
        // Once the settled page has drifted more than 1000 pages from the start, the pager jumps
        // back without animation to the same item near initialPage, so neither end of the page
        // range is reached. With 5 items, a settle on 17381 gives index 1 and jumps to 16381. With
        // no items both pages are 0, so the modulo below is never reached.
        if (abs(pagerState.settledPage - initialPage) > 1000) {
            val realIndex = pagerState.settledPage % opinionSliderData.opinionItems.size
            pagerState.scrollToPage(initialPage + realIndex)
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFF141B26)),
        verticalArrangement = Arrangement.SpaceEvenly
    ) {
        // The explicit fontSize overrides the size from the typography style, and the title is cut
        // to a single line with an ellipsis.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            text = opinionSliderData.title,
            style = MaterialTheme.typography.titleMedium,
            color = Color(titleColorArgb),
            fontSize = 22.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
        )

        // OpinionPager reports nullable ids; the lambda here discards the null ones.
        OpinionPager(
            modifier = Modifier.fillMaxWidth(),
            opinionData = opinionSliderData,
            pagerState = pagerState,
            authorContentColorArgb = authorColorArgb,
            columnContentColorArgb = columnColorArgb,
            titleContentColorArgb = titleContentColorArgb,
            summaryContentColorArgb = summaryColorArgb,
            onClick = { id ->
                if (id != null) {
                    onClick(id)
                }
            }
        )

        // An empty slider has no dots; the indicator takes the page modulo its size.
        if (itemCount > 0) PagerIndicator(
            Modifier
                .fillMaxWidth(0.66f)
                .align(Alignment.CenterHorizontally)
                .padding(top = 12.dp, bottom = 6.dp),
            opinionSliderData.opinionItems.size,
            pagerState
        )
    }
}

/**
 * Draws each page as a 275 dp column holding an image and its text. The horizontal content padding
 * is half of the leftover window width, so the current page sits in the centre. Neighbouring
 * images are shrunk, faded, lowered and pulled toward the centre so that they tuck behind the
 * current one.
 */
@Composable
fun OpinionPager(
    modifier: Modifier = Modifier,
    opinionData: OpinionSlider,
    pagerState: PagerState,
    @ColorInt authorContentColorArgb: Int?,
    @ColorInt columnContentColorArgb: Int?,
    @ColorInt titleContentColorArgb: Int?,
    @ColorInt summaryContentColorArgb: Int?,
    onClick: (Int?) -> Unit,
) {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // The window width is converted to dp because it feeds both the content padding and the
    // full-width text block under each image.
    val screenWidthDp = with(density) {
        LocalWindowInfo.current.containerSize.width.toDp()
    }

    val pageSpacing = 8.dp
    val pageWidth = 275.dp
    val overlapOffset = with(density) { 40.dp.toPx() }

    val pageWidthPx = with(density) { pageWidth.toPx() }
    val pageSpacingPx = with(density) { pageSpacing.toPx() }
    val overlapPx = pageWidthPx * 0.30f
    // This is the per-page horizontal pull. The overlap is 30% of the 275 dp page width, or 82.5
    // dp, so the pull is 82.5 − (275 + 8) = −200.5 dp, converted to pixels, for each page of
    // offset.
    val correctionOffset = (overlapPx - (pageWidthPx + pageSpacingPx))

    // Vertical drop for each page of distance from the centre: a page one page away is lowered by
    // 25 dp.
    val seguridad = 25.dp
    val seguridadPx = with(density) { seguridad.toPx() }
    // One fling may snap across as many as 100 pages instead of stopping at the next page.
    val flingBehavior =
        PagerDefaults.flingBehavior(
            state = pagerState,
            pagerSnapDistance = PagerSnapDistance.atMost(100)
        )

    val opinionItems = opinionData.opinionItems

    // On a 411 dp wide window, each side gets (411 − 275) / 2 = 68 dp of padding. One extra page
    // is composed on each side so that neighbours already exist before they scroll into view.
    HorizontalPager(
        state = pagerState,
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = (screenWidthDp - pageWidth) / 2),
        beyondViewportPageCount = 1,
        pageSpacing = pageSpacing,
        verticalAlignment = Alignment.Top,
        flingBehavior = flingBehavior,
    ) { page ->
        val realIndex = page.mod(opinionItems.size)
        // Pages exist only when there are items, so the mod above never divides by zero. The mod
        // result is never negative, and getOrNull still yields null for an out-of-range index.
        val item = opinionItems.getOrNull(realIndex)
        // Pages to the right of the current one get a negative z equal to −page, and the others
        // get +page. With the current page at 16380, page 16379 gets 16379, the current page gets
        // 16380 and page 16381 gets −16381. The centre page therefore draws above both neighbours.
        // Because the value is derived from currentPage, it updates while scrolling.
        val zIndex = remember {
            derivedStateOf {
                if (page - pagerState.currentPage > 0) -page.toFloat() else page.toFloat()
            }
        }

        Column(
            modifier = Modifier
                .width(pageWidth)
                .zIndex(zIndex.value),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {

                val interactionSource = remember { MutableInteractionSource() }
                // Selection compares wrapped indices, not raw pages, so with a single item every
                // composed page counts as selected.
                val isSelected = realIndex == pagerState.currentPage.mod(opinionItems.size)

                OpinionImage(
                    imageUrl = item?.imageUrl,
                    modifier = Modifier
                        .padding(bottom = 18.dp)
                        .zIndex(zIndex.value)
                        .graphicsLayer {
                            // A signed distance in pages that includes the scroll fraction; only
                            // its sign and its size capped at one page are used below.
                            val pageOffset =
                                pagerState.getOffsetDistanceInPages(page)

                            // The unsigned distance that drives the scale, the drop and the fade.
                            val fractionToPage =
                                abs(
                                    pagerState.currentPage - page +
                                            pagerState.currentPageOffsetFraction
                                )

                            // The size shrinks in two stages. At distances of 0, 0.5 and 1 page
                            // the scale is 1, 0.825 and 0.65. At 1.5 pages it is 0.525, and from 2
                            // pages onward it stays at 0.40.
                            val scale =
                                if (fractionToPage <= 1f) {
                                    lerp(1f, 0.65f, fractionToPage)
                                } else {
                                    lerp(
                                        0.65f,
                                        0.40f,
                                        (fractionToPage - 1f).coerceIn(0f, 1f)
                                    )
                                }

                            scaleX = scale
                            scaleY = scale

                            // The fixed 40 dp push grows with the offset until one page away and
                            // then stays at 40 dp, pointing the same way as the offset.
                            val sign = Math.signum(pageOffset)
                            val effect =
                                abs(pageOffset)
                                    .coerceAtMost(1f)

                            // At an offset of exactly +1, the shift is −200.5 + 40 = −160.5 dp; at
                            // −1 it is +160.5 dp. The image therefore ends up 283 − 160.5 = 122.5
                            // dp from the centre instead of a full page slot away.
                            translationX =
                                (correctionOffset * pageOffset) +
                                        (overlapOffset * effect * sign)

                            translationY = seguridadPx * fractionToPage

                            // The fraction is not clamped here: the alpha is 0.6 one page away and
                            // 0.2 two pages away.
                            alpha = lerp(1f, 0.60f, fractionToPage)
                        },
                    source = interactionSource,
                    selected = isSelected,
                    onClick = {
                        val currentPage = pagerState.currentPage
                        val diff = page - currentPage

                        if (diff == 0) {
                            // Only a click on the centred image opens the item. Its id may be
                            // null, and HubSliderOpinion filters that case out.
                            onClick(item?.id)
                        } else if (diff < 0) {
                            // The direction comes from raw page numbers rather than wrapped
                            // indices, so a click on the left image scrolls one page back and a
                            // click on the right image scrolls one page forward.
                            if (currentPage > 0) {
                                scope.launch {
                                    pagerState.animateScrollToPage(currentPage - 1)
                                }
                            }
                        } else if (currentPage < pagerState.pageCount) {
                            scope.launch {
                                pagerState.animateScrollToPage(currentPage + 1)
                            }
                        }
                    }
                )
            }

            // Null item fields become blank strings, which makes PagerInformation skip the author,
            // column and title lines. Unlike the image, the text opens the item no matter which
            // page it is on.
            PagerInformation(
                author = item?.author ?: "",
                column = item?.column ?: "",
                title = item?.title ?: "",
                summary = item?.summary ?: "",
                screenWidthDp = screenWidthDp,
                pagerState = pagerState,
                pageCount = opinionItems.size,
                index = realIndex,
                authorColorArgb = authorContentColorArgb,
                columnColorArgb = columnContentColorArgb,
                titleContentColorArgb = titleContentColorArgb,
                summaryColorArgb = summaryContentColorArgb,
                onClick = {
                    onClick(item?.id)
                }
            )
        }
    }
}

/**
 * Shows a round image cropped to 150 dp and loaded by Coil at 250 by 250 with FIT scaling; the
 * dummy drawable appears while loading and on error. A selected image is sharp, has a solid border
 * and ripples when clicked. An unselected one is blurred by 2 dp, has a translucent border and
 * gives no ripple feedback, though it still accepts clicks.
 */
@Composable
fun OpinionImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    source: MutableInteractionSource,
    selected: Boolean,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // The border is drawn inside the outer 2 dp padding, and the next 8 dp of padding leaves a
        // gap between the ring and the picture. Clipping comes before clickable, so the touch area
        // and the ripple stay within the circle.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .size(250, 250)
                .scale(Scale.FIT)
                .build(),
            modifier = Modifier
                .size(150.dp)
                .padding(2.dp)
                .blur(if (selected) 0.dp else 2.dp)
                .border(
                    width = 1.dp,
                    color = if (selected) Color(0xFF49D6E2) else Color(0x7749D6E2),
                    shape = CircleShape
                )
                .padding(8.dp)
                .clip(CircleShape)
                .clickable(
                    interactionSource = source,
                    indication = if (selected) ripple() else null,
                    onClick = onClick
                ),
            contentDescription = null,
            placeholder = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Shows an item's author, column, title and summary under its image. requiredWidth lets this block
 * span the whole window even though its page is only 275 dp wide, and the whole block opens the
 * item when clicked. Its opacity follows the wrapped distance between this item and the current
 * one, so it can fade as the pager moves.
 */
@Composable
private fun ColumnScope.PagerInformation(
    author: String,
    column: String,
    title: String,
    summary: String,
    screenWidthDp: Dp,
    pagerState: PagerState,
    pageCount: Int,
    index: Int,
    @ColorInt authorColorArgb: Int?,
    @ColorInt columnColorArgb: Int?,
    @ColorInt titleContentColorArgb: Int?,
    @ColorInt summaryColorArgb: Int?,
    onClick: () -> Unit
) {

    val configuration = LocalConfiguration.current
    // Computed once when this block first appears: the summary takes 87.8% of the width in
    // portrait and 66% otherwise.
    val summarySize = remember {
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0.878f
        else 0.66f
    }

    Column(
        modifier = Modifier
            .requiredWidth(screenWidthDp)
            .clickable(onClick = onClick)
            .graphicsLayer {
                // The offset is measured in item indices, so only the current item's text is
                // opaque, and it fades out over one page of scrolling. The offset is wrapped, so
                // with 5 items, item 4 next to item 0 counts as one page away.
                val rawOffset = (pagerState.currentPage.mod(pageCount) - index +
                        pagerState.currentPageOffsetFraction).mod(pageCount.toFloat())
                // Distances over half the item count wrap to the other side. With 5 items, a
                // current index of 0 and a fraction of 0.3, item 1 gives −0.7 mod 5 = 4.3. That is
                // over 2.5, so it becomes −0.7 and the alpha is 0.3. Item 4 gives 1.3, so its
                // alpha is 0.
                val pageScrollOffset =
                    if (rawOffset > pageCount / 2f) rawOffset - pageCount else rawOffset

                val alpha = 1f - abs(pageScrollOffset).coerceIn(0f, 1f)

                this.alpha = alpha
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The author, column and title lines are left out entirely when blank, so the lines below
        // them move up.
        if (author.isNotBlank()) {
            Text(
                text = author,
                color = if (authorColorArgb != null) {
                    Color(authorColorArgb)
                } else {
                    // When no colour is passed in, each line falls back to its colour resource.
                    colorResource(R.color.accent_opinion)
                },
                fontSize = 18.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
        }

        if (column.isNotBlank()) {
            Text(
                text = column,
                color = if (columnColorArgb != null) {
                    Color(columnColorArgb)
                } else {
                    colorResource(R.color.txt_primary_light)
                },
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }

        if (title.isNotBlank()) {
            Text(
                modifier = Modifier.padding(vertical = 4.dp),
                text = title,
                color = if (titleContentColorArgb != null) {
                    Color(titleContentColorArgb)
                } else {
                    colorResource(R.color.txt_primary_light)
                },
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // The summary is always laid out, even when empty, and is limited to two lines with an
        // ellipsis.
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth(summarySize),
            text = summary,
            color = if (summaryColorArgb != null) {
                Color(summaryColorArgb)
            } else {
                colorResource(R.color.txt_secondary_light)
            },
            fontSize = 14.sp,
            lineHeight = 16.sp,
            textAlign = TextAlign.Center,
            maxLines = 2,
            softWrap = true,
            overflow = TextOverflow.Ellipsis
        )
    }
}
