/*
 * Draws a row of dots that follows a pager. The current page's dot takes the active color, and
 * that color shifts toward the neighbouring dot as the user swipes. Each page change scrolls the
 * LazyRow to the current dot. Two derived states track which dot indices are visible, so the dots
 * at the edges shrink when more dots lie beyond them. Page numbers are taken modulo pagerSize, so
 * a pager with more pages than dots wraps around the dots.
 */
package com.tallevel.content.portadas.main.components.common

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.sign

@Composable
private fun PagerIndicatorDot(
    color: Color,
    modifier: Modifier = Modifier,
    scale: Float = 1f
) {
    Box(
        modifier = modifier
            .drawBehind {
                drawCircle(
                    color = color,
                    radius = (size.width / 2) * scale,
                    center = center
                )
            }
    )
}

@Composable
fun PagerIndicator(
    modifier: Modifier,
    pagerSize: Int,
    pagerState: PagerState,
    activeColor: Color = Color.White,
    inactiveColor: Color = Color.LightGray.copy(alpha = 0.5f),
) {
    val spacing: Dp = 4.dp
    val indicatorSize: Dp = 8.dp

    val listState = rememberLazyListState()
    val offset = with(LocalDensity.current) { 48.dp.toPx() }

    LaunchedEffect(pagerState.currentPage) {
        // A pagerSize of zero makes this modulo throw.
        val item = pagerState.currentPage % pagerSize
        // The negative offset asks the list to place the target item 48dp further along, so some
        // earlier dots stay in view.
        listState.animateScrollToItem(item, -offset.toInt())
    }

    // derivedStateOf updates this value only when the edge index actually changes, not on every
    // scroll frame.
    val lastIndexVisible by remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        }
    }

    val firstElementVisible by remember {
        derivedStateOf {
            listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
        }
    }

    LazyRow(
        modifier = modifier,
        state = listState,
        horizontalArrangement = Arrangement.Center
    ) {
        val targetPage = pagerState.currentPage
        val offsetFraction = pagerState.currentPageOffsetFraction

        val current = targetPage % pagerSize
        // sign yields -1, 0 or 1, so with 4 dots, page 5 and a fraction of -0.3, current is 1 and
        // next is 0.
        val next = (targetPage + sign(offsetFraction).toInt()) % pagerSize

        // Kotlin's % keeps the dividend's sign, so next is -1 when swiping back from page 0, and
        // adding 4 maps it to 3.
        val currentSafe = if (current < 0) current + pagerSize else current
        val nextSafe = if (next < 0) next + pagerSize else next

        items(pagerSize) { index ->
            val weight = when (index) {
                // When the fraction is 0, next equals current and this branch matches first,
                // giving the dot a weight of 1.
                currentSafe -> 1f - abs(offsetFraction)
                nextSafe -> abs(offsetFraction)
                else -> 0f
            }

            val color = lerp(
                inactiveColor,
                activeColor,
                weight.coerceIn(0f, 1f)
            )

            // Until the list reports its visible items, no dot is drawn.
            val last = lastIndexVisible ?: return@items
            val first = firstElementVisible ?: return@items

            // Dots at the visible edges shrink when more dots lie beyond them
            val scale = when {
                index == last -> {
                    val index = pagerSize - 1
                    // With 10 dots and dot 6 as the last visible one, dot 6 gets 0.75 and dot 5
                    // gets 0.85.
                    if (index <= last) 1f else .75f
                }

                index == last - 1 -> {
                    val index = pagerSize - 1
                    if (index <= last) 1f else .85f
                }

                index == first -> if (first > 0) .75f else 1f
                index == first + 1 && first > 0 -> .85f
                else -> 1f
            }

            // Scale changes are animated, so the edge dots grow and shrink smoothly as the row
            // scrolls.
            val scaleAnimation by animateFloatAsState(targetValue = scale)

            PagerIndicatorDot(
                color = color,
                modifier = Modifier
                    .padding(horizontal = spacing, vertical = 2.dp)
                    .size(indicatorSize),
                scale = scaleAnimation
            )
        }
    }
}
