/*
 * Shows an article's media as a swipeable pager, with a thumbnail strip when there are enough
 * items: the strip sits beside the pager in landscape and below it in portrait. Every size comes
 * from the screen dimensions and the window size class, after leaving room for a title area. One
 * pagerState drives the pages, the overlaid arrows, the position indicator and the thumbnails. A
 * LaunchedEffect scrolls the strip to follow the current page. A single remembered cache map is
 * handed to every page in both orientations.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import androidx.palette.graphics.Palette
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.utilerias.Screen

const val ArticleTopMediaElementTAG = "ArticleTopMedia"
/**
 * Fractions of the screen set aside for the title. The phone values (LAND, PRO_PORT) multiply
 * screen height, and the tablet values multiply screen width, as chosen in titleHeightDp below.
 */
const val TITLE_PROP_LAND = 0.27f
const val TITLE_PRO_PORT = 0.22f
const val TITLE_PROP_TAB_LAND = 0.15f
const val TITLE_PROP_TAB_PORT = 0.10f
/**
 * The thumbnail strip appears only with at least this many media, so one or two items show just
 * the pager.
 */
private const val MIN_ITEMS_TO_SHOW_RIEL = 3

@Composable
fun ArticleTopMedia(
    medias: List<MediaElement>,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onElementClick: (ArticleTopMediaElement) -> Unit = {},
    onVideoClick: (VideoLight) -> Unit = {},
    onPaletteReady: (palette: Palette) -> Unit = {}
) {

    val context = LocalContext.current
    // The page count is read through a lambda, so it follows medias.size on every read rather than
    // being fixed when the state is created.
    val pagerState = rememberPagerState(pageCount = { medias.size })
    // remember has no keys here, so the same map survives recompositions and changes to medias.
    // The same instance goes to every landscape and portrait page.
    val mediaElementCache = remember { mutableMapOf<Any, ArticleTopMediaElement>() }
    val density = LocalDensity.current
    // This scope goes to the thumbnail items, while pagesCoroutineScope goes to the pages. Both
    // are tied to this composable's lifetime.
    val coroutineScope = rememberCoroutineScope()

    val currentWindowAdaptiveInfo = currentWindowAdaptiveInfo()
    val windowSizeClass = currentWindowAdaptiveInfo.windowSizeClass

    // A square window is not landscape, because equal sides fail the strict comparison and fall to
    // the portrait layout.
    val isLandscape = windowSizeClass.minHeightDp < windowSizeClass.minWidthDp
    // Tablet: at least 600dp wide and 480dp high
    val isTabletBreakPoint =
        windowSizeClass.isAtLeastBreakpoint(
            600,
            480
        )

    // Screen returns pixel values, which are converted to dp with the current density so they can
    // mix with Dp arithmetic.
    val screenWidthDp = with(density) { Screen.getWidth(context).toDp() }
    val screenHeightDp = with(density) { Screen.getHeight(context).toDp() }

    // Example for a 400x800dp phone in portrait: the title takes 800*0.22 = 176dp. That leaves
    // space = 624, smallestDimen = 400, and finalHeight = 400.
    val titleHeightDp = if (isTabletBreakPoint) {
        if (isLandscape) {
            screenWidthDp * TITLE_PROP_TAB_LAND
        } else {
            screenWidthDp * TITLE_PROP_TAB_PORT
        }
    } else {
        if (isLandscape) {
            screenHeightDp * TITLE_PROP_LAND
        } else {
            screenHeightDp * TITLE_PRO_PORT
        }
    }

    val space = screenHeightDp - titleHeightDp
    val smallestDimen = min(screenWidthDp, screenHeightDp)
    // The media area never exceeds the shorter screen side or the height left after the title. For
    // an 800x400dp phone in landscape, the title is 108dp, space is 292 and finalHeight is 292.
    val finalHeight = min(space, smallestDimen)

    // finalHeight is already no larger than either screen side, so both branches yield finalHeight
    // / 2.5, truncated to whole dp. For finalHeight = 400 this gives 160, and for 292 it gives
    // 116.
    val thumbnailWidth =
        ((if (isLandscape) min(finalHeight, screenWidthDp)
        else min(finalHeight, screenHeightDp)) / 2.5f).value.toInt()
    // The thumbnail height is 66% of its width, truncated. For example, 160 gives 105 and 116
    // gives 76.
    val miniatureHeight = (thumbnailWidth * 0.66f).toInt()

    val hasRielItems = medias.size >= MIN_ITEMS_TO_SHOW_RIEL

    val pagesCoroutineScope = rememberCoroutineScope()

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        if (isLandscape) {
            Row(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // weight(1f) gives the pager all the row width left after the fixed-width
                // thumbnail column. Without the strip, it gets the full width.
                Box(
                    modifier = Modifier
                        .height(finalHeight)
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // Holds the pager's measured pixel size for the pages. It is IntSize.Zero
                    // until the first layout pass reports a size.
                    var size by remember { mutableStateOf(IntSize.Zero) }
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.onSizeChanged { newSize ->
                            size = newSize
                        }
                    ) { index ->
                        ArticleTopMediaLandscapePage(
                            medias = medias,
                            context = context,
                            size = size,
                            onElementClick = onElementClick,
                            enabled = enabled,
                            coroutineScope = pagesCoroutineScope,
                            mediaElementCache = mediaElementCache,
                            onPaletteReady = onPaletteReady,
                            onVideoClick = onVideoClick,
                            index = index
                        )
                    }
                    // Reading currentPage during composition makes the arrows and the indicator
                    // recompose whenever the page changes.
                    val currentPage = pagerState.currentPage
                    if (medias.size >= 2) {
                        // The previous arrow shows on every page but the first, and the next arrow
                        // on every page but the last. Each slides in from a quarter of its own
                        // width toward its edge.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = currentPage > 0 && currentPage <= medias.lastIndex,
                            modifier = Modifier.align(Alignment.CenterStart),
                            enter = slideInHorizontally { width -> width / 4 }
                        ) { ArticleTopMediaPreviousArrow() }
                        androidx.compose.animation.AnimatedVisibility(
                            visible = currentPage >= 0 && currentPage < medias.lastIndex,
                            modifier = Modifier.align(Alignment.CenterEnd),
                            enter = slideInHorizontally { width -> -width / 4 }
                        ) { ArticleTopMediaNextArrow() }
                    }
                    // The indicator is 1-based, so page index 0 shows as 1 out of pageCount.
                    // pageCount equals medias.size through the lambda above.
                    if (pagerState.pageCount >= 2) {
                        ArticleTopMediaPositionIndicator(
                            current = currentPage + 1,
                            total = pagerState.pageCount,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(16.dp)
                        )
                    }
                }
                val lazyListState = rememberLazyListState()
                // Keyed on the current page, so each page change cancels any running scroll and
                // brings the matching thumbnail to the top of the column.
                LaunchedEffect(pagerState.currentPage) {
                    lazyListState.animateScrollToItem(pagerState.currentPage)
                }
                // The LaunchedEffect above still runs when the strip is hidden. Only the column
                // itself is skipped.
                if (hasRielItems) {
                    LazyColumn(
                        modifier = Modifier
                            .width(thumbnailWidth.dp)
                            .height(finalHeight),
                        state = lazyListState
                    ) {
                        // Each thumbnail gets the same pagerState as the pager plus the item
                        // scope, so the strip and the pager share one page position.
                        items(medias.size) { index ->
                            ArticleTopMediaLandscapeItem(
                                medias = medias,
                                miniatureHeight = miniatureHeight,
                                coroutineScope = coroutineScope,
                                pagerState = pagerState,
                                index = index
                            )
                        }
                    }
                }
            }
        } else {
            // In portrait the pager takes the full width with finalHeight as its height, and the
            // thumbnail row sits beneath it.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val lazyRow = rememberLazyListState()
                // Mirrors the landscape effect: each page change scrolls the row so the current
                // thumbnail is the first visible item.
                LaunchedEffect(key1 = pagerState.currentPage) {
                    lazyRow.animateScrollToItem(pagerState.currentPage)
                }

                Box(
                    modifier = Modifier
                        .height(finalHeight)
                        .fillMaxWidth()
                ) {

                    var size by remember { mutableStateOf(IntSize.Zero) }
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .height(finalHeight)
                            .fillMaxWidth()
                            .onSizeChanged { newSize ->
                                size = newSize
                            }
                    ) { index ->
                        ArticleTopMediaPortraitPage(
                            medias = medias,
                            context = context,
                            size = size,
                            onElementClick = onElementClick,
                            coroutineScope = pagesCoroutineScope,
                            mediaElementCache = mediaElementCache,
                            onPaletteReady = onPaletteReady,
                            onVideoClick = onVideoClick,
                            index = index
                        )
                    }
                    val currentPage = pagerState.currentPage
                    if (medias.size >= 2) {
                        androidx.compose.animation.AnimatedVisibility(
                            visible = currentPage > 0 && currentPage <= medias.lastIndex,
                            modifier = Modifier.align(Alignment.CenterStart),
                            enter = slideInHorizontally { width -> width / 4 }
                        ) { ArticleTopMediaPreviousArrow() }
                        androidx.compose.animation.AnimatedVisibility(
                            visible = currentPage >= 0 && currentPage < medias.lastIndex,
                            modifier = Modifier.align(Alignment.CenterEnd),
                            enter = slideInHorizontally { width -> -width / 4 }
                        ) { ArticleTopMediaNextArrow() }
                    }
                    if (pagerState.pageCount >= 2) {
                        ArticleTopMediaPositionIndicator(
                            current = currentPage + 1,
                            total = pagerState.pageCount,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(16.dp)
                        )
                    }
                }
                if (hasRielItems) {
                    // The row's height is miniatureHeight, while each item is given thumbnailWidth
                    // as its size.
                    LazyRow(
                        modifier = Modifier.height(miniatureHeight.dp),
                        state = lazyRow,
                    ) {
                        items(medias.size) { index ->
                            ArticleTopMediaPortraitItem(
                                medias = medias,
                                miniatureSize = thumbnailWidth,
                                coroutineScope = coroutineScope,
                                pagerState = pagerState,
                                index = index
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Four photo entries exceed MIN_ITEMS_TO_SHOW_RIEL, so the preview shows the thumbnail strip
 * together with the arrows and the position indicator.
 */
@Preview
@Composable
fun ArticleTopMediaPreview() {
    val medias = listOf<MediaElement>(
        Foto().also {
            it.setPie("Pie de pagina")
            it.imageUrl =
                "https://img.example/imagenes/960x640/6/922/5921492.jpg&imagencompleta=1"
        },
        Foto().also {
            it.setPie("Pie de pagina")
            it.imageUrl =
                "https://img.example/imagenes/960x640/6/922/5921492.jpg&imagencompleta=1"
        },
        Foto().also {
            it.setPie("Pie de pagina")
            it.imageUrl =
                "https://img.example/imagenes/960x640/6/922/5921492.jpg&imagencompleta=1"
        },
        Foto().also {
            it.setPie("Pie de pagina")
            it.imageUrl =
                "https://img.example/imagenes/960x640/6/922/5921492.jpg&imagencompleta=1"
        }
    )
    ArticleTopMedia(
        medias = medias
    )
}
