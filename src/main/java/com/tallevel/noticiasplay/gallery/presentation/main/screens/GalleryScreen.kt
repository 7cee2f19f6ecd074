/*
 * Renders the gallery as a scaffold whose top and bottom bars fade out in fullscreen image mode,
 * with a horizontal pager of photo pages in the body and a thumbnail rail shown only in detailed
 * mode. Data flows one way: the caller supplies the state and the pager and rail scroll states,
 * and rail taps and bar events go out through onAction. The shared PagerState links the pager and
 * the rail, because the rail's current index is read from the pager's current page. A thin
 * progress bar sits above the pager while a share is loading.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryState
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryViewMode
import com.tallevel.noticiasplay.gallery.presentation.main.components.GalleryRail
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto

/**
 * The caller creates and owns the pager and rail states, so the page count and scroll positions
 * are set there, not here.
 */
@Composable
fun GalleryScreen(
    state: GalleryState,
    pagerState: PagerState,
    railState: LazyListState,
    onAction: (GalleryAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            AnimatedVisibility(
                visible = state.viewMode != GalleryViewMode.IMAGE_FULLSCREEN,
                exit = fadeOut()
            ) {
                GalleryTopBar(
                    onAction = onAction,
                    pagerState = pagerState,
                    state = state
                )
            }
        },
        bottomBar = {
            AnimatedVisibility(
                visible = state.viewMode != GalleryViewMode.IMAGE_FULLSCREEN,
                exit = fadeOut()
            ) {
                GalleryBottomBar(
                    onAction = onAction
                )
            }
        },
        containerColor = colorResource(id = com.tallevel.noticiasplay.R.color.black),
        contentColor = colorResource(id = com.tallevel.noticiasplay.R.color.txt_primary_light)
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(paddingValues = innerPadding)
        ) {
            // The bar is part of the column, so while it is shown it pushes the pager down by 2 dp
            // rather than overlaying it.
            if(state.shareLoading) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(height = 2.dp),
                    color =  colorResource(id = com.tallevel.noticiasplay.R.color.colorPrimary),
                    trackColor = colorResource(id = com.tallevel.noticiasplay.R.color.darkgray)
                )
            }
            // The weight of 1 gives the pager all the height left after the progress bar and the
            // rail, so the pager shrinks when those appear.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .weight(weight = 1f)
            ) { page ->
                GalleryPage(
                    page = page,
                    state = state,
                    onAction = onAction
                )
            }
            AnimatedVisibility(
                visible = state.viewMode == GalleryViewMode.DETAILED
            ) {
                // The rail's highlight follows the pager's current page, but a tap only sends
                // ClickPhotoInList, so moving the pager is left to whoever handles that action.
                GalleryRail(
                    photos = state.photos,
                    railState = railState,
                    currentIndex = pagerState.currentPage,
                    onClickPhoto = { onAction(GalleryAction.ClickPhotoInList(it)) }
                )
            }
        }
    }
}

@Preview
@Composable
private fun GalleryScreenPreview() {
    GalleryScreen(
        state = GalleryState(
            photos = List(size = 6) {
                GalleryPhoto(
                    wss = "",
                    text = "Este es un texto prueba " +
                            "Este es un texto prueba " +
                            "Este es un texto prueba",
                    imageUrl = ""
                )
            }
        ),
        pagerState = rememberPagerState {
            // This matches the six preview photos built above, so each page has a photo.
            6
        },
        railState = rememberLazyListState(),
        onAction = {}
    )
}
