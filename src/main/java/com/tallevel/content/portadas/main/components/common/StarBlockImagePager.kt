/*
 * Shows a looping image carousel inside a Box. An empty list draws nothing, and a single item is
 * drawn directly. Two or more items go into a horizontal pager with a very large virtual page
 * count, and each virtual page is mapped back to a list index by modulo. One effect moves forward
 * a page three seconds after each settle unless the user is dragging. Another effect re-centres
 * the pager once it strays far from the start page. A pill-shaped control in the bottom-end corner
 * shows the 1-based position and steps backward or forward.
 */
package com.tallevel.content.portadas.main.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.content.utils.scaleFont

import kotlin.math.abs

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun BoxScope.StarBlockImagePager(
    imageList: List<String>,
    contentColor: Color = Color(0xFF98A1AD),
    backgroundColor: Color = Color(0xFF202A3B),
    content: @Composable (index: Int) -> Unit,
) {
    if (imageList.isEmpty()) {
        return
    }

    if (imageList.size == 1) {
        content(0)
        return
    }

    // Large virtual page count to emulate an endless carousel; start near the middle on the first image
    val maxPageCount = 32767
    // Rounds the midpoint down to a multiple of the list size, so the first shown page maps to
    // index 0; for 5 images, 16383 - 16383 % 5 = 16380, and 16380 mod 5 = 0.
    val initialPage = maxPageCount / 2 - (maxPageCount / 2) % imageList.size
    val coroutineScope = rememberCoroutineScope()

    val state = rememberPagerState(
        initialPage = initialPage,
        pageCount = { maxPageCount }
    )

    val isDragged by state.interactionSource.collectIsDraggedAsState()

    // The effect is keyed on both values, so a drag cancels the pending delay, and each new settle
    // or the end of a drag restarts the three-second wait.
    LaunchedEffect(key1 = state.settledPage, key2 = isDragged) {
        if (isDragged) {
            return@LaunchedEffect
        }
        delay(3000)
        state.animateScrollToPage(state.settledPage + 1)
    }

    // Jump back near the initial page once the user drifts too far from it
    LaunchedEffect(state.settledPage) {
        if (abs(state.settledPage - initialPage) > 1000) {
            // Because initialPage is a multiple of the size, the new page keeps the same image
            // index; for 5 images, settled page 17384 (1004 away) becomes 16380 + 4 = 16384, still
            // index 4.
            state.scrollToPage(initialPage + state.settledPage % imageList.size)
        }
    }

    // Composes one extra page on each side of the visible one, so neighbouring images are ready
    // before a swipe reaches them.
    HorizontalPager(
        state = state,
        beyondViewportPageCount = 1,
    ) { page ->
        content(page.mod(imageList.size))
    }

    StarBlockPagerControl(
        modifier = Modifier
            .align(Alignment.BottomEnd)
            .padding(8.dp),
        pageNumber = state.currentPage.mod(imageList.size) + 1,
        pageCount = imageList.size,
        contentColor = contentColor,
        backgroundColor = backgroundColor,
        onPrev = remember(coroutineScope, state) {
            {
                // Steps from settledPage, so a tap during an animation targets the neighbour of
                // the last settled page. The lambda is remembered with its keys, so the same
                // instance is reused across recompositions.
                coroutineScope.launch {
                    state.animateScrollToPage(state.settledPage - 1)
                }
            }
        },
        onNext = remember(coroutineScope, state) {
            {
                coroutineScope.launch {
                    state.animateScrollToPage(state.settledPage + 1)
                }
            }
        }
    )
}

/**
 * Lays out a rounded row of previous button, "n / total" label and next button; it only forwards
 * taps to the given callbacks and keeps no paging state of its own.
 */
@Composable
private fun StarBlockPagerControl(
    modifier: Modifier = Modifier,
    pageNumber: Int,
    pageCount: Int,
    contentColor: Color,
    backgroundColor: Color,
    onPrev: () -> Unit,
    onNext: () -> Unit
) {
    val fontScale = LocalConfiguration.current.fontScale
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor.copy(alpha = 0.95f), CircleShape),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .clickable(
                    role = Role.Button,
                    onClickLabel = "Imagen anterior",
                    onClick = onPrev
                )
                .padding(vertical = 6.dp)
                .padding(start = 8.dp)

        ) {
            Icon(
                imageVector = Icons.Default.ChevronLeft,
                contentDescription = "Anterior",
                tint = contentColor
            )
        }

        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .clickable(enabled = false) { },
            text = "$pageNumber / $pageCount",
            fontSize = scaleFont(14.sp, fontScale, 1.5f),
            color = contentColor,
            maxLines = 1
        )

        Box(
            modifier = Modifier
                .clickable(
                    role = Role.Button,
                    onClickLabel = "Imagen siguiente",
                    onClick = onNext
                )
                .padding(vertical = 6.dp)
                .padding(end = 8.dp)
        ) {
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = "Siguiente",
                tint = contentColor
            )
        }
    }
}

/**
 * Renders the control alone with fixed sample numbers and no-op callbacks, for design-time preview
 * only.
 */
@Preview
@Composable
private fun StarBlockPagerControlPreview() {
    StarBlockPagerControl(
        pageNumber = 3,
        pageCount = 5,
        contentColor = Color.LightGray,
        backgroundColor = Color.Black,
        onPrev = remember {
            {}
        },
        onNext = remember {
            {}
        }
    )
}
