/*
 * Draws a row with a previous button, a PagerIndicator and a next button, all sharing one
 * PagerState. Each button animates the pager one page back or forward by launching
 * animateScrollToPage from a coroutine scope tied to the composition. At the first or last page
 * the matching button is disabled, and its border and icon drop to half alpha. The optional color
 * defaults to white.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tallevel.content.portadas.main.components.common.PagerIndicator
import kotlinx.coroutines.launch

@Composable
fun SliderControls(
    modifier: Modifier,
    pageCount: Int,
    pagerState: PagerState,
    color: Color? = null
) {
    // animateScrollToPage is a suspend function, so the click handlers launch it in this scope,
    // which is cancelled when the composable leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Enabled only when currentPage > 0, so the target page is never negative. For example, on
        // page 0 the button is disabled and its white border is drawn at 0.5 alpha.
        OutlinedIconButton(
            onClick = {
                coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
            },
            enabled = pagerState.currentPage > 0,
            border = BorderStroke(
                width = 1.dp,
                color = if (pagerState.currentPage > 0) color
                    ?: Color.White else (color ?: Color.White).copy(alpha = 0.5F)
            )
        ) {
            // The tint uses the same condition as the border so icon and outline dim together.
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowLeft,
                contentDescription = "Izquierda",
                modifier = Modifier.size(36.dp),
                tint = if (pagerState.currentPage > 0) color ?: Color.White
                else (color ?: Color.White).copy(alpha = 0.5F)
            )
        }
        // weight(1f) gives the indicator all the width left between the two fixed-size buttons.
        PagerIndicator(
            Modifier
                .weight(1f)
                .padding(horizontal = 24.dp),
            pageCount,
            pagerState
        )
        // The bound uses pagerState.pageCount, not the pageCount parameter. With 5 pages, it is
        // enabled on pages 0 to 3 and dimmed on page 4.
        OutlinedIconButton(
            onClick = {
                coroutineScope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            },
            enabled = pagerState.currentPage < pagerState.pageCount - 1,
            border = BorderStroke(
                width = 1.dp,
                color = if (pagerState.currentPage < pagerState.pageCount - 1) color
                    ?: Color.White else (color ?: Color.White).copy(alpha = 0.5F)
            )
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                contentDescription = "Derecha",
                modifier = Modifier.size(36.dp),
                tint = if (pagerState.currentPage < pagerState.pageCount - 1) color ?: Color.White
                else (color ?: Color.White).copy(alpha = 0.5F)
            )
        }
    }
}
